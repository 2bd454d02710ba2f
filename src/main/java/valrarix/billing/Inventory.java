/*
 * Parses the store's purchase JSON once in the constructor and keeps only the productId string
 * that getProductId returns.
 */
package valrarix.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, from the JSON the store signed and its signature.
 */
public class Inventory
{
	private final String productId;
	
	public Inventory(String json, String signature) throws JSONException
	{
		// org.json throws JSONException when the text is not a JSON object or lacks productId, so
		// no half-built Inventory exists.
		this.productId = new JSONObject(json).getString("productId");
	}
	
	public String getProductId()
	{
		return this.productId;
	}
}
