/*
 * Holds the global settings in one Serializable object: scalar settings as public strings,
 * numeric-looking ones included, plus lists of categories, content entries, date titles, dates and
 * tip images. Any caller that needs a number or a flag must parse the string itself. Because
 * CategoryModel and MoreContentModel are Serializable, the whole settings graph serializes
 * together.
 */
package models;

import java.io.Serializable;
import java.util.ArrayList;

public class GlobalSettingsModel implements Serializable{

	public String id;
	public String status;
	public String about_us;
	public String terms_app;
	public String how_to_use_voucher;
	public String admob_android_api_key;
	public String vouchers_enabled;
	public String promotions_enabled;
	public String subscriber_form_enabled;
	public String location_based_search_enabled;
	public String menu_enabled;
	public String nearby_enabled;
	public String max_no_venues;
	public String max_no_of_venue_vouchers;
	public String max_no_of_admin_vouchers;
	public String max_no_of_onetime_vouchers;
	public String registration_info;
	public String created_at;
	public String app_download_url_android;
	public String app_twitter_tags;
	public String no_of_venue_types;
	public String app_facebook_url;
	public String no_of_location_level;
	public String ads_enabled;
	public String promotion_count;
	public String registration_required_for_vouchers;
	public String venue_voucher_no_limit;
	public String admin_voucher_no_limit;
	public String onetime_voucher_no_limit;
	public String venue_voucher_validity_days;
	public String admin_voucher_validity_days;
	public String onetime_voucher_validity_days;
	public String pick_voucher_filter_icon;
	public String pick_of_week_voucher_count;
	public String tip_button;
	public String use_app;
	/**
	 * Every list starts empty rather than null, so callers can iterate before anything is added.
	 */
	public ArrayList<CategoryModel> categoriesList = new ArrayList<CategoryModel>();
	public ArrayList<MoreContentModel> moreContentList = new ArrayList<MoreContentModel>();
	/**
	 * datesListTitles and datesList are separate lists, and nothing here keeps them the same
	 * length or pairs them by index.
	 */
	public ArrayList<String> datesListTitles = new ArrayList<String>();
	public ArrayList<String> datesList = new ArrayList<String>();
	public ArrayList<String> tips_images = new ArrayList<String>();

	
}
