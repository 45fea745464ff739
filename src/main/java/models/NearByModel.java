/*
 * Describes one venue or event as received, with every scalar held as a public String, including
 * coordinates, distance, counts and a start and end time for each weekday. It also holds lists of
 * image names, promotions, facilities, memberships and nested events. Events reuses NearByModel
 * itself, so a venue can contain entries of its own shape. Every referenced model type is
 * Serializable, so a venue serializes with all of its lists.
 */
package models;

import java.io.Serializable;
import java.util.ArrayList;

public class NearByModel implements Serializable{
	
	public String venue_id;
	public String venue_is_event;
	public String venue_category_id;
	public String venue_type;
	public String venues_twitter_url;
	public String venues_facebook_url;
	public String venues_website_url;
	public String organizer_of_count;
	public String sub_categories;
	public String venue_name;
	public String custom_venue_name;
	public String event_organizer;
	public String venue_address;
	public String venue_address2;
	public String venue_address3;
	public String venue_address4;
	public String distance;
	public String event_count;
	public String promotion_count;
	public String voucher_count;
	public String venue_telephone;
	public String venue_postal_code;
	public String venue_fax;
	/**
	 * Latitude and longitude stay as strings and must be parsed before any numeric use.
	 */
	public String latitude;
	public String longitude;
	public String voucher_limit;
	public String vouchers_available;
	public String is_favorite;
	public String organiser_address_1;
	public String organiser_address_2;
	public String organiser_address_3;
	public String organiser_name;
	public String organiser_website_url;
	public String organiser_venue_id;
	public String mon_start_time;
	public String mon_end_time;
	public String tue_start_time;
	public String tue_end_time;
	public String wed_start_time;
	public String wed_end_time;
	public String thu_start_time;
	public String thu_end_time;
	public String fri_start_time;
	public String fri_end_time;
	public String sat_start_time;
	public String sat_end_time;
	public String sun_start_time;
	public String sun_end_time;
	public String is_open;
	public String hoh_note;
	public String display_hours;
	public String sharing_text;
	public String sharing_link;
	public String related_venues_count;
	public String venues_desc;
	public String event_date;
	public String event_date_title;
	public String opening_hours_label;
	public String opening_hours_label2;
	public String opening_hours_note;
	public String twentyfour_hours;
	public String event_venue_id;
	public String event_venue_name;
	public String event_permanently_linked;

	
	/**
	 * All five lists start empty, never null, at construction.
	 */
	public ArrayList<String> nearByImages = new ArrayList<String>();
	/**
	 * Each PromotionModel added here carries its own eagerly created NearByModel, but that inner
	 * venue starts with empty lists, so constructing either class never recurses.
	 */
	public ArrayList<PromotionModel> Promotions = new ArrayList<PromotionModel>();
	public ArrayList<AttributeModel> facilitiesArray = new ArrayList<AttributeModel>();
	public ArrayList<AttributeModel> membershipArray = new ArrayList<AttributeModel>();
	public ArrayList<NearByModel> Events = new ArrayList<NearByModel>();
}
