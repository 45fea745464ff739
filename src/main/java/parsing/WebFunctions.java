/*
 * Wraps the server calls. Every method except getResponse and convertStreamToString builds a GET
 * URL from a base in Globals plus slash-separated path segments, fetches it through getResponse,
 * and passes the text to a matching ParsingFunctions method. Most URLs include HomeActivity.IMIE,
 * which is read when the call is made. getResponse creates a new client for each call, blocks with
 * a 10-second timeout, and returns the body or the string ERROR, so every parser can receive
 * either one. Because these calls block, they must run off Android's main thread, where network
 * I/O is refused.
 */
package parsing;

import android.util.Log;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.NearBy.NearByActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import models.GlobalSettingsModel;
import models.MoreCategoryModel;
import models.NearByModel;
import models.PromotionModel;
import models.RegistrationModel;
import models.SubscriberModel;
import models.VouchersDetailModel;
import models.VouchersModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebFunctions {

	/**
	 * In milliseconds; used for both the connection timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 10000;

	public static ArrayList<PromotionModel> getPromotionList(){
		Log.d("PromotionsList url is", ""+Globals.promotionURL);

		// Fetches the promotion base URL with no path segments added.
		String response= WebFunctions.getResponse(Globals.promotionURL);
		return ParsingFunctions.parsePromotions(response);
	}

	/**
	 * A null or empty category id becomes "0".
	 */
	public static ArrayList<VouchersModel> getVouchersList(String type,String category_id){
		if(category_id == null || category_id.equals(""))
			category_id = "0";
		// The segment order is category, IMIE, type. For example, an empty category with type "x"
		// gives base + "0/" + IMIE + "/x". type gets no fallback.
		String url = Globals.vouchersURL+category_id+"/"+HomeActivity.IMIE+"/"+type;
		Log.d("vouchersList url is", ""+url);

		String response= WebFunctions.getResponse(url);
		return ParsingFunctions.parseVouchers(response);
	}
	
	public static ArrayList<VouchersModel> getVenueVouchersList(String venue_id){
		// venue_id is appended directly, and this URL has no IMIE segment.
		String url = Globals.venueVoucherURl+venue_id;
		Log.d("venueVouchers url is", ""+url);

		String response= WebFunctions.getResponse(url);
		return ParsingFunctions.parseVouchers(response);
	}

	public static VouchersDetailModel getVouchersDetails(String id){
		// The voucher id comes before IMIE here, whereas the vouchers list puts IMIE between
		// category and type.
		String url = Globals.vouchersDetailURL+id+"/"+HomeActivity.IMIE;
		Log.d("voucherDetail url is", ""+url);
		String response= WebFunctions.getResponse(url);
		return ParsingFunctions.parseVouchersDetail(response);
	}

	public static String getUseVoucherNow(String id){
		String url = Globals.useVoucherNowlURL+id+"/"+HomeActivity.IMIE;
		Log.d("useVoucherNow url is", ""+url);
		String response= WebFunctions.getResponse(url);
		return ParsingFunctions.parseUseVoucherNow(response);
	}

	public static ArrayList<NearByModel> getNearByList(String searchID, String limit, String sub_categories, String when, String latitude, String longitude){
		// Each of these five inputs falls back to "0" when null or empty, so the path keeps its
		// eight segments. limit gets no fallback, and a null limit is appended as the text null.
		if(when == null || when.equals(""))
			when = "0";
		if(searchID == null || searchID.equals(""))
			searchID = "0";
		if(sub_categories == null || sub_categories.equals(""))
			sub_categories = "0";
		if(latitude == null || latitude.equals(""))
			latitude = "0";
		if(longitude == null || longitude.equals(""))
			longitude = "0";
		String url = "";
		// locationID is fixed at "0", so the location segment never varies.
		String locationID = "0";

		// For example, searchID "5", every other input empty and limit "20" give base +
		// "5/0/0/0/0/0/" + IMIE + "/20".
		url =Globals.nearbyURL+searchID+"/"+sub_categories+"/"+locationID+"/"+when+"/"+latitude+"/"+longitude+"/"+HomeActivity.IMIE+"/"+limit;

		Log.d("NearbyList url is", ""+url);

		String response= WebFunctions.getResponse(url);
		return ParsingFunctions.parseNearbyList(response);
	}

	public static ArrayList<NearByModel> getSearchList(String txt_searchtext, String limit, String sub_categories, String when, String latitude, String longitude){
		// This uses the same eight-segment layout as getNearByList, but the search text fills the
		// first segment with no fallback. Only its spaces are encoded, later, by getResponse, so
		// "old town" is sent as "old%20town".
		String locationID = "0";
		if(when == null || when.equals(""))
			when = "0";
		if(sub_categories == null || sub_categories.equals(""))
			sub_categories = "0";
		if(latitude == null || latitude.equals(""))
			latitude = "0";
		if(longitude == null || longitude.equals(""))
			longitude = "0";
		String url = Globals.SearchURL+txt_searchtext+"/"+sub_categories+"/"+locationID+"/"+when+"/"+latitude+"/"+longitude+"/"+HomeActivity.IMIE+"/"+limit;

		Log.d("SearchList url is", ""+url);


		String response= WebFunctions.getResponse(url);
		return ParsingFunctions.parseNearbyList(response);
	}

	public static ArrayList<NearByModel> getOrganizerList(String searchID, String limit, String sub_categories, String when, String latitude, String longitude){
		// Same fallbacks and layout as getNearByList; only the base URL differs.
		if(when == null || when.equals(""))
			when = "0";
		if(searchID == null || searchID.equals(""))
			searchID = "0";
		if(sub_categories == null || sub_categories.equals(""))
			sub_categories = "0";
		if(latitude == null || latitude.equals(""))
			latitude = "0";
		if(longitude == null || longitude.equals(""))
			longitude = "0";
		String url = "";
		String locationID = "0";
		url =Globals.organizerOfURL+searchID+"/"+sub_categories+"/"+locationID+"/"+when+"/"+latitude+"/"+longitude+"/"+HomeActivity.IMIE+"/"+limit;

		Log.d("Organizer of url is", ""+url);

		String response= WebFunctions.getResponse(url);
		return ParsingFunctions.parseNearbyList(response);
	}
	
	public static ArrayList<NearByModel> getVenueEventList(String searchID, String limit, String sub_categories, String when, String latitude, String longitude){
		// Same fallbacks and layout as getNearByList, built on the venue event base URL.
		if(when == null || when.equals(""))
			when = "0";
		if(searchID == null || searchID.equals(""))
			searchID = "0";
		if(sub_categories == null || sub_categories.equals(""))
			sub_categories = "0";
		if(latitude == null || latitude.equals(""))
			latitude = "0";
		if(longitude == null || longitude.equals(""))
			longitude = "0";
		String url = "";
		String locationID = "0";
		url =Globals.venueEventURL+searchID+"/"+sub_categories+"/"+locationID+"/"+when+"/"+latitude+"/"+longitude+"/"+HomeActivity.IMIE+"/"+limit;

		Log.d("VenueEventList url is", ""+url);

		String response= WebFunctions.getResponse(url);
		return ParsingFunctions.parseNearbyList(response);
	}
	
	
	public static ArrayList<NearByModel> getRelatedVenuesList(String searchID, String limit, String sub_categories, String when, String latitude, String longitude){
		if(when == null || when.equals(""))
			when = "0";
		if(searchID == null || searchID.equals(""))
			searchID = "0";
		if(sub_categories == null || sub_categories.equals(""))
			sub_categories = "0";
		if(latitude == null || latitude.equals(""))
			latitude = "0";
		if(longitude == null || longitude.equals(""))
			longitude = "0";
		String url = "";
		String locationID = "0";
		url =Globals.relatedVenuesURL+searchID+"/"+sub_categories+"/"+locationID+"/"+when+"/"+latitude+"/"+longitude+"/"+HomeActivity.IMIE+"/"+limit;

		// This logs under the same tag as getVenueEventList, so the two share a tag in the log
		// output.
		Log.d("VenueEventList url is", ""+url);

		String response= WebFunctions.getResponse(url);
		return ParsingFunctions.parseNearbyList(response);
	}


	public static RegistrationModel getRegister(String user_info){
		// user_info goes into the path as given; getResponse encodes only its spaces.
		String url =Globals.regURL+user_info+"/"+HomeActivity.IMIE;

		Log.d("register url is", ""+url);

		String response= WebFunctions.getResponse(url);
		return ParsingFunctions.parseRegistration(response);
	}

	public static String getEditSubscrition(String subscriber_id){
		String url =Globals.regEditURL+subscriber_id+"/"+HomeActivity.IMIE;
		Log.d("editsubscription url is", ""+url);

		String response= WebFunctions.getResponse(url);
		return ParsingFunctions.parseEditSubscription(response);
	}

	public static SubscriberModel getSubscriberInfo(){
		String url =Globals.regSubscriberInfoURL+HomeActivity.IMIE;
		Log.d("subscriber info url is", ""+url);

		String response= WebFunctions.getResponse(url);
		return ParsingFunctions.parseSubscriberInfo(response);
	}

	public static GlobalSettingsModel getGlobalSettings(){
		String url =Globals.globalSettingsURL;

		// The URL is logged only after the request returns, unlike most methods here.
		String response= WebFunctions.getResponse(url);
		Log.d("globalSettings  url is", ""+url);
		return ParsingFunctions.parseGlobalSettings(response);
	}

	public static NearByModel getSingleVenue(String venue_id,String latitude, String longitude){
		// Only the coordinates get a "0" fallback; venue_id is used as given.
		if(latitude == null || latitude.equals(""))
			latitude = "0";
		if(longitude == null || longitude.equals(""))
			longitude = "0";

		// The path is venue_id, three fixed "0" segments, latitude, longitude, IMIE, then a fixed
		// "0" and "20".
		String url =Globals.singleVenueURL+venue_id+"/0/0/0/"+latitude+"/"+longitude+"/"+HomeActivity.IMIE+"/0/20";
		String response= WebFunctions.getResponse(url);
		Log.d("singleVenue  url is", ""+url);
		return ParsingFunctions.parseSingleVenue(response);
	}

	public static String getAddFavourte(String venueID){
		String url = Globals.addFavouriteURL+venueID+"/"+HomeActivity.IMIE;
		Log.d("addFavouites url is", ""+url);

		String response= WebFunctions.getResponse(url);
		return ParsingFunctions.parseAddFavourite(response);
	}

	public static ArrayList<NearByModel> getFavouritesList(String startLimit){

		// The coordinates come from NearByActivity's static fields, not from parameters, so they
		// hold whatever was last stored there.
		String latitude = NearByActivity._latitude;
		String longitude = NearByActivity._longitude;
		// Only null falls back to "0"; an empty string stays as it is and leaves an empty segment
		// between slashes.
		if(latitude == null )latitude = "0";
		if(longitude == null )longitude = "0";
		// Four fixed "0" segments fill the positions that the nearby URL uses for search id,
		// subcategories, location and when, and startLimit takes the last segment.
		String url = Globals.favouritesListURL+"0/0/0/0"+"/"+latitude+"/"+longitude+"/"+HomeActivity.IMIE+"/"+startLimit;
		Log.d("FavouritesList url is", ""+url);

		String response= WebFunctions.getResponse(url);
		return ParsingFunctions.parseNearbyList(response);
	}

	public static String getRemoveFavourte(String venueID){
		String url = Globals.removeFavoriteURL+venueID+"/"+HomeActivity.IMIE;
		Log.d("remove favorite url is", ""+url);

		String response= WebFunctions.getResponse(url);
		return ParsingFunctions.parseRemoveFavourite(response);
	}

	public static ArrayList<MoreCategoryModel> getMoreCategoryList(){
		String url = Globals.moreURL;
		
		String response= WebFunctions.getResponse(url);
		Log.d("moreCategories  url is", ""+url);	
		return ParsingFunctions.parseMoreCtegoryModel(response);
	}
	
	public static String getErrorReport(String venue_id,String description){
		// A null description becomes an empty string, so the URL ends with a slash instead of the
		// text null.
		String desc = description ==null ? "" : description;
		String url = Globals.reportErrorURL+venue_id+"/"+HomeActivity.IMIE+"/"+desc;
		Log.d("error report url is", ""+url);	
		
		String response= WebFunctions.getResponse(url);
		return ParsingFunctions.parseErrorReport(response);
	}


	public static String getResponse(String url) { 
		// Stays ERROR unless a response entity is actually read.
		String response = "ERROR";
		// Only spaces are escaped, so "a b" becomes "a%20b". Any other character that HttpGet
		// rejects throws IllegalArgumentException, which is caught below.
		url = url.replaceAll(" ", "%20");
		// A new client is created for each call and shut down at the end, so no connection is
		// reused between calls.
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams http_params = httpclient.getParams(); 
		http_params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1); 
		// The read timeout limits silence between packets, not the total time, so a slow but
		// steady reply can take longer than 10 seconds.
		HttpConnectionParams.setConnectionTimeout(http_params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(http_params, TIMEOUT);
		HttpResponse response_t = null; 
		try {
			HttpGet httpget = new HttpGet(url);
			// Each caught failure leaves response_t null, so the entity step is skipped and ERROR
			// is returned.
			response_t = httpclient.execute(httpget);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			response = "ERROR";
		} catch (IOException e) {
			e.printStackTrace();
			response = "ERROR";
		} catch (IllegalArgumentException e) {
			// a URL that isn't valid
			e.printStackTrace();
			response = "ERROR";
		} 

		HttpEntity entity = null; 
		try {
			// The status code is not inspected, so the body of a reply with any status becomes the
			// result.
			if (response_t != null) {
				entity = response_t.getEntity();
			}
			if (entity != null) {
				// An IOException from getContent is swallowed by the empty catch, which leaves
				// ERROR as the result.
				InputStream instream = entity.getContent();
				response = convertStreamToString(instream);
			}
		} catch (IOException ex) {
		}
		// Releases this call's client, which is never used again.
		httpclient.getConnectionManager().shutdown(); 		
		return response;
	}

	private static String convertStreamToString(InputStream is) { 
		// Decodes with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is)); 
		StringBuilder sb = new StringBuilder(); 
		String line = null; 
		try { 
			// readLine drops each line terminator and the loop appends "\n", so "a\r\nb" becomes
			// "a\nb\n", with a trailing newline.
			while ((line = reader.readLine()) != null) 
			{ 
				sb.append(line + "\n"); 
			} 
		} catch (IOException e) { 
			// A read failure mid-stream keeps the lines already read, so a partial body is
			// returned rather than ERROR.
			e.printStackTrace(); 
		} finally { 
			try { 
				is.close(); 
			} catch (IOException e) { 
				e.printStackTrace(); 
			} 
		} 
		return sb.toString(); 
	}

}
