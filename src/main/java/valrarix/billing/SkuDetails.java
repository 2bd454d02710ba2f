/*
 * Parses one product's JSON into id, type, price, title and description, keeping the raw text for
 * toString.
 */
package valrarix.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails
{
	String json = "";
	String productId = "";
	String type = "";
	String price = "";
	String title = "";
	String description = "";
	
	public SkuDetails(String json) throws JSONException
	{
		this.json = json;
		
		// optString gives an empty string for a missing key, so absent fields stay empty rather
		// than null; malformed JSON throws JSONException here.
		final JSONObject obj = new JSONObject(this.json);
		this.productId = obj.optString("productId");
		this.type = obj.optString("type");
		this.price = obj.optString("price");
		this.title = obj.optString("title");
		this.description = obj.optString("description");
	}
	
	public String getProductId()
	{
		return this.productId;
	}
	
	@Override
	public String toString()
	{
		return "SkuDetails:" + this.json;
	}
	
}
