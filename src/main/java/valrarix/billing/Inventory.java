package valrarix.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, from the JSON the store signed and its signature.
 */
public class Inventory
{
	private final String json;
	private final String signature;
	private final String productId;
	
	public Inventory(String json, String signature) throws JSONException
	{
		this.json = json;
		this.signature = signature;
		this.productId = new JSONObject(json).getString("productId");
	}
	
	public String getProductId()
	{
		return this.productId;
	}
	
	@Override
	public String toString()
	{
		return "Purchase:" + this.json + " signature:" + this.signature;
	}
}
