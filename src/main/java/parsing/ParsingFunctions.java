/*
 * Converts JSON response text into model objects with the org.json library, one public parser per
 * kind of response. List parsers expect a top-level JSON array and object parsers expect a
 * top-level JSON object. Every scalar field is read with getString and stored as a string, so no
 * numbers, flags or dates are converted here. Two helpers, parsePromotionModel and
 * parseNearByModel, work on already-parsed JSONObjects and pass JSONException up to their caller;
 * parseNearByModel also calls parsePromotionModel for a venue's nested promotions. Each public
 * parser catches JSONException, prints it and returns what it has so far: a possibly partial or
 * empty list, a null or partly filled object, or a null string.
 */
package parsing;

import java.util.ArrayList;

import models.AttributeModel;
import models.CategoryModel;
import models.GlobalSettingsModel;
import models.MoreCategoryModel;
import models.MoreContentModel;
import models.MoreSubCategoryModel;
import models.NearByModel;
import models.PromotionModel;
import models.PromotionVenueModel;
import models.RegistrationModel;
import models.SubCategoryModel;
import models.SubscriberModel;
import models.VouchersDetailModel;
import models.VouchersModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls share no state and can be made in any order.
 */
public class ParsingFunctions {

	/**
	 * Expects an array of categories. Each category has a "sub_categories" array, and each
	 * subcategory has an "images" array of objects, of which only "image_name" is kept. A null
	 * response skips parsing and gives an empty list.
	 */
	public static ArrayList<MoreCategoryModel> parseMoreCtegoryModel(
			String response) {

		// Created before the null check so that null or unparseable input gives the caller an
		// empty list, never null.
		ArrayList<MoreCategoryModel> morecategories = new ArrayList<MoreCategoryModel>();

		if (response != null) {
			try {
				// The JSONArray constructor throws JSONException when the text is not a JSON
				// array, for example when it is an object. That goes to the catch, and the
				// still-empty list is returned.
				JSONArray morecategoryArray = new JSONArray(response);
				for (int i = 0; i < morecategoryArray.length(); i++) {
					MoreCategoryModel morecategory = new MoreCategoryModel();
					JSONObject morecategoryOBJ = morecategoryArray
							.getJSONObject(i);
					// getString throws JSONException when a key is absent, so every key read here
					// must be present in each element. One missing key ends the whole parse.
					morecategory.id = morecategoryOBJ.getString("id");
					morecategory.name = morecategoryOBJ.getString("name");
					morecategory.description = morecategoryOBJ
							.getString("description");

					JSONArray sub_categories = morecategoryOBJ
							.getJSONArray("sub_categories");

					// Subcategories are attached before the category is added to the result. If
					// one of them fails, the category being built is dropped, but categories added
					// earlier stay in the list.
					for (int j = 0; j < sub_categories.length(); j++) {
						MoreSubCategoryModel moresubcategory = new MoreSubCategoryModel();
						JSONObject subcategoryOBJ = sub_categories
								.getJSONObject(j);
						moresubcategory.id = subcategoryOBJ.getString("id");
						moresubcategory.more_category_id = subcategoryOBJ
								.getString("more_category_id");
						moresubcategory.name = subcategoryOBJ.getString("name");
						moresubcategory.description = subcategoryOBJ
								.getString("description");
						moresubcategory.android_link = subcategoryOBJ
								.getString("android_link");

						JSONArray imagesArray = subcategoryOBJ
								.getJSONArray("images");
						// Image names are appended in array order, so position k in
						// more_subcategory_images matches index k of the JSON "images" array.
						for (int k = 0; k < imagesArray.length(); k++) {
							JSONObject imagesOjb = imagesArray.getJSONObject(k);

							moresubcategory.more_subcategory_images
									.add(imagesOjb.getString("image_name"));

						}
						// The subcategory is added only after its images loop finishes, so a bad
						// image entry keeps that subcategory out.
						morecategory.subcategories.add(moresubcategory);
					}
					morecategories.add(morecategory);

				}
				// Returns the same list object as the fallback return below. The early return only
				// skips the catch path.
				return morecategories;

			} catch (JSONException e) {
				// The failure is printed and not rethrown. With three categories and a bad second
				// one, the returned list holds only the first.
				e.printStackTrace();
			}

		}
		return morecategories;
	}

	// ***********************************************************************************************
	// parse Promotions
	// ***********************************************************************************************
	public static ArrayList<PromotionModel> parsePromotions(String response) {
		// Same contract as the category parser: an empty list for null input and a partial list on
		// a parse error.
		ArrayList<PromotionModel> promotionsList = new ArrayList<PromotionModel>();
		try {
			if (response != null) {
				// The null check sits inside the try here, but the effect is the same. Non-array
				// text throws, and the empty list is returned.
				JSONArray promotionsArray = new JSONArray(response);

				for (int i = 0; i < promotionsArray.length(); i++) {

					JSONObject promotionsJSONObj = promotionsArray
							.getJSONObject(i);
					// Each element goes to parsePromotionModel, which does not catch
					// JSONException. One bad promotion stops this loop, and the promotions before
					// it stay in the returned list.
					promotionsList.add(parsePromotionModel(promotionsJSONObj));

				}
				return promotionsList;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return promotionsList;
	}

	// ***********************************************************************************************
	// parse Vouchers
	// ***********************************************************************************************
	public static ArrayList<VouchersModel> parseVouchers(String response) {
		// Vouchers whose "display" value is not "1" are read but left out of the result, so the
		// list can be shorter than the JSON array.
		ArrayList<VouchersModel> vouchersList = new ArrayList<VouchersModel>();
		try {

			if (response != null) {
				JSONArray vouchersArray = new JSONArray(response);

				for (int i = 0; i < vouchersArray.length(); i++) {

					JSONObject voucherJSONObj = vouchersArray.getJSONObject(i);
					VouchersModel voucherObj = new VouchersModel();
					// The JSON keys "voucher_id" and "voucher_name" map to the shorter fields id
					// and name, and the remaining keys map to fields of the same name.
					voucherObj.id = voucherJSONObj.getString("voucher_id");
					voucherObj.name = voucherJSONObj.getString("voucher_name");
					voucherObj.end_date = voucherJSONObj.getString("end_date");
					voucherObj.voucher_type = voucherJSONObj
							.getString("voucher_type");
					voucherObj.availability = voucherJSONObj
							.getString("availability");
					// "display" is read with getString like the other keys, so a missing "display"
					// throws JSONException and ends the parse instead of just filtering out one
					// voucher.
					voucherObj.display = voucherJSONObj.getString("display");
					voucherObj.venue_name = voucherJSONObj
							.getString("venue_name");
					voucherObj.venue_category_id = voucherJSONObj
							.getString("venue_category_id");
					voucherObj.venue_id = voucherJSONObj.getString("venue_id");
					voucherObj.thumbnail_image = voucherJSONObj
							.getString("thumbnail_image");
					voucherObj.remaining_vouchers = voucherJSONObj
							.getString("remaining_vouchers");
					voucherObj.participating_venues = voucherJSONObj
							.getString("participating_venues");

					// add only if voucher is shown
					if (voucherObj.display.equals("1")) {
						// The test is an exact string compare with "1". A voucher whose display is
						// "0", "" or "true" is skipped. With display values "1", "0", "1", the
						// result holds the first and third vouchers.
						vouchersList.add(voucherObj);
					}

				}
				return vouchersList;
			}

		} catch (JSONException e) {

			// The visible vouchers gathered before the failing element are still returned.
			e.printStackTrace();
		}

		return vouchersList;
	}

	// ***********************************************************************************************
	// parse Vouchers Detail
	// ***********************************************************************************************
	public static VouchersDetailModel parseVouchersDetail(String response) {
		// Stays null when the response is null or the text is not a JSON object. These are the
		// only cases where the caller gets null.
		VouchersDetailModel voucherDetailObj = null;

		if (response != null) {
			try {

				JSONObject voucherDetailJSONObj = new JSONObject(response);

				// The model is created before any key is read. A key missing further down
				// therefore leaves a partly filled object that is still returned, so a non-null
				// result does not prove every field was read.
				voucherDetailObj = new VouchersDetailModel();
				voucherDetailObj.id = voucherDetailJSONObj.getString("id");
				voucherDetailObj.name = voucherDetailJSONObj.getString("name");
				voucherDetailObj.description = voucherDetailJSONObj
						.getString("description");
				voucherDetailObj.code = voucherDetailJSONObj.getString("code");
				voucherDetailObj.type = voucherDetailJSONObj.getString("type");

				voucherDetailObj.user_id = voucherDetailJSONObj
						.getString("user_id");
				voucherDetailObj.start_date = voucherDetailJSONObj
						.getString("start_date");
				voucherDetailObj.end_date = voucherDetailJSONObj
						.getString("end_date");

				voucherDetailObj.is_active = voucherDetailJSONObj
						.getString("is_active");
				voucherDetailObj.image_name = voucherDetailJSONObj
						.getString("image_name");

				voucherDetailObj.time_limit = voucherDetailJSONObj
						.getString("time_limit");
				// The weekday values mon to sun and the start and end times are kept as raw
				// strings with no check of their format.
				voucherDetailObj.mon = voucherDetailJSONObj.getString("mon");
				voucherDetailObj.tue = voucherDetailJSONObj.getString("tue");
				voucherDetailObj.wed = voucherDetailJSONObj.getString("wed");

				voucherDetailObj.thu = voucherDetailJSONObj.getString("thu");
				voucherDetailObj.fri = voucherDetailJSONObj.getString("fri");
				voucherDetailObj.sat = voucherDetailJSONObj.getString("sat");

				voucherDetailObj.sun = voucherDetailJSONObj.getString("sun");
				voucherDetailObj.start_time = voucherDetailJSONObj
						.getString("start_time");
				voucherDetailObj.end_time = voucherDetailJSONObj
						.getString("end_time");

				voucherDetailObj.terms = voucherDetailJSONObj
						.getString("terms");
				voucherDetailObj.use_count = voucherDetailJSONObj
						.getString("use_count");
				voucherDetailObj.voucher_expiry_minutes = voucherDetailJSONObj
						.getString("voucher_expiry_minutes");

				voucherDetailObj.created_at = voucherDetailJSONObj
						.getString("created_at");
				voucherDetailObj.voucher_claimed = voucherDetailJSONObj
						.getString("voucher_claimed");
				// The "sectogo" key is copied as it stands into the field of the same name.
				voucherDetailObj.sectogo = voucherDetailJSONObj
						.getString("sectogo");

				voucherDetailObj.voucher_active = voucherDetailJSONObj
						.getString("voucher_active");
				voucherDetailObj.opening_days = voucherDetailJSONObj
						.getString("opening_days");
				voucherDetailObj.voucher_deleted = voucherDetailJSONObj
						.getString("voucher_deleted");

				voucherDetailObj.description_title = voucherDetailJSONObj
						.getString("description_title");
				voucherDetailObj.venue_id = voucherDetailJSONObj
						.getString("venue_id");
				voucherDetailObj.venue_category_id = voucherDetailJSONObj
						.getString("venue_category_id");

				voucherDetailObj.sharing_text = voucherDetailJSONObj
						.getString("sharing_text");
				voucherDetailObj.sharing_link = voucherDetailJSONObj
						.getString("sharing_link");
				voucherDetailObj.thumbnail_image = voucherDetailJSONObj
						.getString("thumbnail_image");
				voucherDetailObj.barcode_image = voucherDetailJSONObj
						.getString("barcode_image");
				voucherDetailObj.profile_image = voucherDetailJSONObj
						.getString("profile_image");
				voucherDetailObj.redeem_limit = voucherDetailJSONObj
						.getString("redeem_limit");
				// The "remaining_vouchers" and "participating_venues" keys are also read by
				// parseVouchers, so list and detail models carry the same values.
				voucherDetailObj.remaining_vouchers = voucherDetailJSONObj
						.getString("remaining_vouchers");
				voucherDetailObj.participating_venues = voucherDetailJSONObj
						.getString("participating_venues");

			} catch (JSONException e) {

				// A failure here is only printed. The caller receives whatever was filled in
				// before the missing or bad key.
				e.printStackTrace();
			}
		}

		return voucherDetailObj;
	}

	// ***********************************************************************************************
	// parse UseVoucherNow
	// ***********************************************************************************************
	public static String parseUseVoucherNow(String response) {
		// Null is returned for null input, non-object text or a response without a "message" key.
		String useVoucherNow = null;
		if (response != null) {
			try {

				JSONObject useVoucherNowJSONObj = new JSONObject(response);

				// Reads the "message" key. The favourite and error-report parsers below read "msg"
				// instead.
				useVoucherNow = useVoucherNowJSONObj.getString("message");

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return useVoucherNow;
	}

	// ***********************************************************************************************
	// parse NearByModel
	// ***********************************************************************************************
	public static ArrayList<NearByModel> parseNearbyList(String response) {
		// Same list contract as parsePromotions: an empty list for null input and a partial list
		// on failure.
		ArrayList<NearByModel> nearByList = new ArrayList<NearByModel>();
		try {
			if (response != null) {
				JSONArray nearByArray = new JSONArray(response);

				for (int i = 0; i < nearByArray.length(); i++) {

					JSONObject nearByJSONObj = nearByArray.getJSONObject(i);

					// Each element goes through parseNearByModel, the same helper parseSingleVenue
					// uses, so a venue has the same fields whether it comes from a list or alone.
					nearByList.add(parseNearByModel(nearByJSONObj));

				}
				return nearByList;
			}

		} catch (JSONException e) {

			// Venues parsed before the failing element remain in the returned list.
			e.printStackTrace();
		}

		return nearByList;
	}

	// ***********************************************************************************************
	// parse RegistrationModel
	// ***********************************************************************************************

	public static RegistrationModel parseRegistration(String response) {
		// Null unless the response parses as a JSON object.
		RegistrationModel registationObj = null;
		if (response != null) {
			try {
				JSONObject registrationJSONObj = new JSONObject(response);
				// The model exists before its keys are read. If "udid" is found but "message" is
				// missing, the object is returned with udid set and message left unset.
				registationObj = new RegistrationModel();
				registationObj.udid = registrationJSONObj.getString("udid");
				registationObj.message = registrationJSONObj
						.getString("message");

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return registationObj;

	}

	// ***********************************************************************************************
	// parse Edit Subscription
	// ***********************************************************************************************
	public static String parseEditSubscription(String response) {
		// Reads "message" just like parseUseVoucherNow and returns null on null input or any parse
		// failure.
		String editSubscription = null;
		if (response != null) {
			try {

				JSONObject editSubscriptionJSONObj = new JSONObject(response);

				// A missing "message" key throws, and the method returns null.
				editSubscription = editSubscriptionJSONObj.getString("message");

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return editSubscription;
	}

	// ***********************************************************************************************
	// parse Single VenueModel
	// ***********************************************************************************************

	public static NearByModel parseSingleVenue(String response) {
		// Null for null input, for non-object text and for any failure inside the helper.
		NearByModel nearByObj = null;
		if (response != null) {
			try {
				JSONObject nearByJSON = new JSONObject(response);

				// Assigned only after parseNearByModel returns. Any JSONException inside the
				// helper leaves nearByObj null, unlike the partly filled result of
				// parseVouchersDetail.
				nearByObj = parseNearByModel(nearByJSON);

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return nearByObj;
	}

	// ***********************************************************************************************
	// parse Subscriber Info Model
	// ***********************************************************************************************

	public static SubscriberModel parseSubscriberInfo(String response) {
		// Null for null input or text that is not a JSON object, and partly filled if a later key
		// is missing.
		SubscriberModel subscriberObj = null;
		if (response != null) {
			try {
				JSONObject subscriberJSONObj = new JSONObject(response);

				subscriberObj = new SubscriberModel();
				subscriberObj.id = subscriberJSONObj.getString("id");
				subscriberObj.name = subscriberJSONObj.getString("name");
				// The email field comes from the "email_address" key, not "email".
				subscriberObj.email = subscriberJSONObj
						.getString("email_address");
				subscriberObj.age = subscriberJSONObj.getString("age");
				subscriberObj.gender = subscriberJSONObj.getString("gender");
				subscriberObj.is_active = subscriberJSONObj
						.getString("is_active");

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return subscriberObj;
	}

	// ***********************************************************************************************
	// parse Global setting Model
	// ***********************************************************************************************

	public static GlobalSettingsModel parseGlobalSettings(String response) {
		// Null only for null input or text that is not a JSON object. Otherwise the model is
		// returned even if a later section fails.
		GlobalSettingsModel globalSettingsObj = null;

		if (response != null) {

			try {
				JSONObject jSONObj = new JSONObject(response);

				// Sections are read in a fixed order: scalar settings, filter dates, more
				// contents, categories, then tips. A failure in one section leaves all later
				// sections empty. For example, a missing "categories" array leaves categoriesList
				// and tips_images empty.
				globalSettingsObj = new GlobalSettingsModel();
				globalSettingsObj.location_based_search_enabled = jSONObj
						.getString("location_based_search_enabled");
				globalSettingsObj.terms_app = jSONObj.getString("terms_app");
				globalSettingsObj.status = jSONObj.getString("status");

				globalSettingsObj.promotions_enabled = jSONObj
						.getString("promotions_enabled");
				globalSettingsObj.nearby_enabled = jSONObj
						.getString("nearby_enabled");
				globalSettingsObj.vouchers_enabled = jSONObj
						.getString("vouchers_enabled");
				globalSettingsObj.ads_enabled = jSONObj
						.getString("ads_enabled");

				globalSettingsObj.subscriber_form_enabled = jSONObj
						.getString("subscriber_form_enabled");
				globalSettingsObj.registration_required_for_vouchers = jSONObj
						.getString("registration_required_for_vouchers");
				globalSettingsObj.promotion_count = jSONObj
						.getString("promotion_count");

				globalSettingsObj.admob_android_api_key = jSONObj
						.getString("admob_android_api_key");
				globalSettingsObj.registration_info = jSONObj
						.getString("registration_info");
				globalSettingsObj.tip_button = jSONObj
						.getString("tip_button");

				globalSettingsObj.app_download_url_android = jSONObj
						.getString("app_download_url_android");
				globalSettingsObj.app_facebook_url = jSONObj
						.getString("app_facebook_url");
				globalSettingsObj.app_twitter_tags = jSONObj
						.getString("app_twitter_tags");

				globalSettingsObj.how_to_use_voucher = jSONObj
						.getString("how_to_use_voucher");
				globalSettingsObj.pick_voucher_filter_icon = jSONObj
						.getString("pick_voucher_filter_icon");
				globalSettingsObj.pick_of_week_voucher_count = jSONObj
						.getString("pick_of_week_voucher_count");

				// "filter_dates" must be a nested JSON object. The getJSONObject call throws if it
				// is absent or is not an object.
				JSONObject dateJSONObj = jSONObj
						.getJSONObject("filter_dates");

				// Exactly seven titles are added, from date_1_name to date_7_name, so
				// datesListTitles holds seven entries when this part succeeds.
				globalSettingsObj.datesListTitles.add(dateJSONObj
						.getString("date_1_name"));
				globalSettingsObj.datesListTitles.add(dateJSONObj
						.getString("date_2_name"));
				globalSettingsObj.datesListTitles.add(dateJSONObj
						.getString("date_3_name"));
				globalSettingsObj.datesListTitles.add(dateJSONObj
						.getString("date_4_name"));
				globalSettingsObj.datesListTitles.add(dateJSONObj
						.getString("date_5_name"));
				globalSettingsObj.datesListTitles.add(dateJSONObj
						.getString("date_6_name"));
				globalSettingsObj.datesListTitles.add(dateJSONObj
						.getString("date_7_name"));

				// The values are added in the same order as the titles, so datesList.get(i) pairs
				// with datesListTitles.get(i). Index 0 holds date_1_value and date_1_name, and
				// index 6 holds date_7_value and date_7_name.
				globalSettingsObj.datesList.add(dateJSONObj
						.getString("date_1_value"));
				globalSettingsObj.datesList.add(dateJSONObj
						.getString("date_2_value"));
				globalSettingsObj.datesList.add(dateJSONObj
						.getString("date_3_value"));
				globalSettingsObj.datesList.add(dateJSONObj
						.getString("date_4_value"));
				globalSettingsObj.datesList.add(dateJSONObj
						.getString("date_5_value"));
				globalSettingsObj.datesList.add(dateJSONObj
						.getString("date_6_value"));
				globalSettingsObj.datesList.add(dateJSONObj
						.getString("date_7_value"));

				// MORE CONTENT
				JSONArray moreContentArray = jSONObj
						.getJSONArray("more_contents");
				// Entries are appended in array order, and an empty "more_contents" array leaves
				// moreContentList empty without error.
				for (int p = 0; p < moreContentArray.length(); p++) {
					JSONObject moreContentJSON = moreContentArray
							.getJSONObject(p);
					MoreContentModel moreObj = new MoreContentModel();
					moreObj.id = moreContentJSON.getString("id");
					moreObj.title = moreContentJSON.getString("title");
					moreObj.description = moreContentJSON
							.getString("description");
					globalSettingsObj.moreContentList.add(moreObj);

				}

				JSONArray categoriesArray = jSONObj.getJSONArray("categories");
				// Each category has a large set of required keys. A missing key in any category
				// stops all further categories and the tips.
				for (int i = 0; i < categoriesArray.length(); i++) {
					JSONObject categoriesJSON = categoriesArray
							.getJSONObject(i);

					CategoryModel categoryObj = new CategoryModel();
					categoryObj.id = categoriesJSON.getString("id");
					categoryObj.name = categoriesJSON.getString("name");
					categoryObj.large_image = categoriesJSON
							.getString("large_image");
					categoryObj.large_image_resized = categoriesJSON
							.getString("large_image_resized");
					categoryObj.default_image = categoriesJSON
							.getString("default_image");
					categoryObj.is_event = categoriesJSON
							.getString("is_event");

					// The "r", "g" and "b" keys are copied as strings into fields of the same name
					// without conversion.
					categoryObj.r = categoriesJSON.getString("r");
					categoryObj.g = categoriesJSON.getString("g");
					categoryObj.b = categoriesJSON.getString("b");

					categoryObj.rgb = categoriesJSON.getString("rgb");
					categoryObj.rgb_title = categoriesJSON
							.getString("rgb_title");
					categoryObj.disclosure_icon = categoriesJSON
							.getString("disclosure_icon");
					categoryObj.verified_icon = categoriesJSON
							.getString("verified_icon");
					categoryObj.voucher_icon = categoriesJSON
							.getString("voucher_icon");
					categoryObj.use_voucher_now_button = categoriesJSON
							.getString("use_voucher_now_button");
					categoryObj.voucher_redeemed_button = categoriesJSON
							.getString("voucher_redeemed_button");
					categoryObj.category_dot_icon = categoriesJSON
							.getString("category_dot_icon");
					categoryObj.address_icon = categoriesJSON
							.getString("address_icon");
					categoryObj.calendar_icon = categoriesJSON
							.getString("calendar_icon");
					categoryObj.closed_hour_icon = categoriesJSON
							.getString("closed_hour_icon");
					categoryObj.opening_hour_icon = categoriesJSON
							.getString("opening_hour_icon");
					categoryObj.related_business_icon = categoriesJSON
							.getString("related_business_icon");
					categoryObj.voucher_count = categoriesJSON
							.getString("voucher_count");
					categoryObj.voucher_redeemed_barcode_image = categoriesJSON
							.getString("voucher_redeemed_barcode_image");
					categoryObj.show_in_voucher_filter = categoriesJSON
							.getString("show_in_voucher_filter");
					categoryObj.venue_count = categoriesJSON
							.getString("venue_count");
					categoryObj.is_linked_screen = categoriesJSON
							.getString("is_linked_screen");
					categoryObj.linked_to = categoriesJSON
							.getString("linked_to");
					categoryObj.sort_order = categoriesJSON
							.getString("sort_order");
					categoryObj.linked_to_param = categoriesJSON
							.getString("linked_to_param");

					// "sub_categories" must be present in every category, even if it is an empty
					// array, or getJSONArray throws.
					JSONArray subCategoriesArray = categoriesJSON
							.getJSONArray("sub_categories");

					for (int j = 0; j < subCategoriesArray.length(); j++) {

						JSONObject subCategoriesJSON = subCategoriesArray
								.getJSONObject(j);

						SubCategoryModel subCatObj = new SubCategoryModel();

						subCatObj.id = subCategoriesJSON.getString("id");
						subCatObj.name = subCategoriesJSON.getString("name");
						subCatObj.category_id = subCategoriesJSON.getString("category_id");
						subCatObj.venue_count = subCategoriesJSON.getString("venue_count");
						// Each subcategory keeps its own "category_id" as read from the JSON. It
						// is not set from the parent category's id.
						categoryObj.subCategories.add(subCatObj);

					}

					// A category is added only after all its subcategories are read, so a failing
					// subcategory keeps its parent out of categoriesList.
					globalSettingsObj.categoriesList.add(categoryObj);
				}
				// Tips
				JSONArray tipsArray = jSONObj.getJSONArray("tips");
				// Only "image_name" from each tip object is kept, in array order.
				for (int i = 0; i < tipsArray.length(); i++) {
					JSONObject tipsJSON = tipsArray
							.getJSONObject(i);
					globalSettingsObj.tips_images.add(tipsJSON.getString("image_name"));
				}
			} catch (JSONException e) {

				// The model built so far is still returned, so callers may get settings with some
				// lists empty.
				e.printStackTrace();
			}

		}
		return globalSettingsObj;
	}

	// ***********************************************************************************************
	// parse AddFavourite
	// ***********************************************************************************************
	public static String parseAddFavourite(String response) {
		// Reads the "msg" key, not "message". Null is returned for null input or any parse
		// failure.
		String addFavourite = null;
		if (response != null) {
			try {
				JSONObject addFavouriteJSONObj = new JSONObject(response);

				addFavourite = addFavouriteJSONObj.getString("msg");

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return addFavourite;
	}

	// ***********************************************************************************************
	// parse RemoveFavourite
	// ***********************************************************************************************
	public static String parseRemoveFavourite(String response) {
		// Same pattern as parseAddFavourite, also reading "msg".
		String removeFavourite = null;
		if (response != null) {
			try {
				JSONObject removeFavouriteJSONObj = new JSONObject(response);

				removeFavourite = removeFavouriteJSONObj.getString("msg");

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return removeFavourite;
	}

	// ***********************************************************************************************
	// parse Error Report
	// ***********************************************************************************************
	public static String parseErrorReport(String response) {
		// Returns the "msg" value of the error-report response, or null for null input or a parse
		// failure.
		String returnString = null;
		if (response != null) {
			try {
				JSONObject errorReportJSONObj = new JSONObject(response);

				returnString = errorReportJSONObj.getString("msg");

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return returnString;
	}

	// HELPER Functions

	public static PromotionModel parsePromotionModel(
			JSONObject promotionsJSONObj) throws JSONException {
		PromotionModel promotionObj = null;
		promotionObj = new PromotionModel();
		// Shared by parsePromotions and parseNearByModel. It throws JSONException to the caller,
		// so the caller's catch decides what survives a bad promotion.
		promotionObj.id = promotionsJSONObj.getString("id");
		promotionObj.name = promotionsJSONObj.getString("name");
		promotionObj.description = promotionsJSONObj
				.getString("description");
		promotionObj.banner_image_name = promotionsJSONObj
				.getString("banner_image_name");

		promotionObj.sort_order = promotionsJSONObj
				.getString("sort_order");
		promotionObj.start_date = promotionsJSONObj
				.getString("start_date");
		promotionObj.end_date = promotionsJSONObj
				.getString("end_date");
		promotionObj.created_at = promotionsJSONObj
				.getString("created_at");
		promotionObj.linked_to = promotionsJSONObj
				.getString("linked_to");
		promotionObj.android_url = promotionsJSONObj
				.getString("android_url");
		promotionObj.promotion_type = promotionsJSONObj
				.getString("promotion_type");
		promotionObj.venue_id = promotionsJSONObj
				.getString("venue_id");
		promotionObj.venue_name = promotionsJSONObj
				.getString("venue_name");

		promotionObj.venue_category_id = promotionsJSONObj
				.getString("venue_category_id");

		// promotion PICK OF WEEK
		promotionObj.pick_week_voucher_id = promotionsJSONObj
				.getString("pick_week_voucher_id");
		promotionObj.voucher_category_id = promotionsJSONObj
				.getString("voucher_category_id");

		// detail images, empty names are skipped
		if (!promotionsJSONObj
				.getString("detail_image_name").equals("")) {
			// Each detail image key is read twice, once for the test and once for the add, and
			// empty names are dropped in key order. With detail_image_name "a.jpg", _1 "" and _2
			// "b.jpg", the list is [a.jpg, b.jpg], and it can hold at most nine names.
			promotionObj.detailImagesArrayList
					.add(promotionsJSONObj
							.getString("detail_image_name"));
		}
		// All nine detail image keys must be present even when empty, because getString throws on
		// a missing key before the empty check runs.
		if (!promotionsJSONObj
				.getString("detail_image_name_1")
				.equals("")) {
			promotionObj.detailImagesArrayList
					.add(promotionsJSONObj
							.getString("detail_image_name_1"));
		}
		if (!promotionsJSONObj
				.getString("detail_image_name_2")
				.equals("")) {
			promotionObj.detailImagesArrayList
					.add(promotionsJSONObj
							.getString("detail_image_name_2"));
		}
		if (!promotionsJSONObj
				.getString("detail_image_name_3")
				.equals("")) {
			promotionObj.detailImagesArrayList
					.add(promotionsJSONObj
							.getString("detail_image_name_3"));
		}
		if (!promotionsJSONObj
				.getString("detail_image_name_4")
				.equals("")) {
			promotionObj.detailImagesArrayList
					.add(promotionsJSONObj
							.getString("detail_image_name_4"));
		}
		if (!promotionsJSONObj
				.getString("detail_image_name_5")
				.equals("")) {
			promotionObj.detailImagesArrayList
					.add(promotionsJSONObj
							.getString("detail_image_name_5"));
		}
		if (!promotionsJSONObj
				.getString("detail_image_name_6")
				.equals("")) {
			promotionObj.detailImagesArrayList
					.add(promotionsJSONObj
							.getString("detail_image_name_6"));
		}

		if (!promotionsJSONObj
				.getString("detail_image_name_7")
				.equals("")) {
			promotionObj.detailImagesArrayList
					.add(promotionsJSONObj
							.getString("detail_image_name_7"));
		}
		if (!promotionsJSONObj
				.getString("detail_image_name_8")
				.equals("")) {
			promotionObj.detailImagesArrayList
					.add(promotionsJSONObj
							.getString("detail_image_name_8"));
		}

		// "promotion_venues" must be an array, possibly empty. Its entries become
		// PromotionVenueModel objects appended in JSON order.
		JSONArray promotion_venues_array = promotionsJSONObj
				.getJSONArray("promotion_venues");

		for (int k = 0; k < promotion_venues_array.length(); k++) {
			JSONObject promotion_venuesJSONOjb = promotion_venues_array
					.getJSONObject(k);
			PromotionVenueModel promotion_venue = new PromotionVenueModel();
			promotion_venue.venue_id = promotion_venuesJSONOjb
					.getString("venue_id");
			promotion_venue.category_id = promotion_venuesJSONOjb
					.getString("category_id");
			promotion_venue.venue_name = promotion_venuesJSONOjb
					.getString("venue_name");

			// Each venue entry must carry "venue_id", "category_id" and "venue_name", or the whole
			// promotion fails.
			promotionObj.promotion_venues.add(promotion_venue);

		}
		return promotionObj;

	}

	public static NearByModel parseNearByModel(JSONObject nearByJSONObj)
			throws JSONException {
		// Builds one venue from an already-parsed object and throws JSONException upward. Both
		// parseNearbyList and parseSingleVenue rely on it, so a key added here becomes required
		// for both responses.
		NearByModel nearbyObj = new NearByModel();
		nearbyObj.venue_id = nearByJSONObj.getString("venue_id");
		nearbyObj.venue_name = nearByJSONObj
				.getString("venue_name");
		nearbyObj.venue_type = nearByJSONObj
				.getString("venue_type");
		nearbyObj.venue_address = nearByJSONObj
				.getString("venue_address");

		nearbyObj.venue_telephone = nearByJSONObj
				.getString("venue_telephone");
		nearbyObj.venue_fax = nearByJSONObj
				.getString("venue_fax");
		nearbyObj.vouchers_available = nearByJSONObj
				.getString("vouchers_available");
		nearbyObj.voucher_limit = nearByJSONObj
				.getString("voucher_limit");

		// The venues_desc field is filled from the "venues_description" key.
		nearbyObj.venues_desc = nearByJSONObj
				.getString("venues_description");
		nearbyObj.venues_website_url = nearByJSONObj
				.getString("venues_website_url");
		nearbyObj.venues_facebook_url = nearByJSONObj
				.getString("venues_facebook_url");
		nearbyObj.venues_twitter_url = nearByJSONObj
				.getString("venues_twitter_url");

		nearbyObj.venue_category_id = nearByJSONObj
				.getString("venue_category_id");
		// Start and end times are read per weekday as raw strings, seven of each.
		nearbyObj.mon_start_time = nearByJSONObj
				.getString("mon_start_time");
		nearbyObj.tue_start_time = nearByJSONObj
				.getString("tue_start_time");
		nearbyObj.wed_start_time = nearByJSONObj
				.getString("wed_start_time");

		nearbyObj.thu_start_time = nearByJSONObj
				.getString("thu_start_time");
		nearbyObj.fri_start_time = nearByJSONObj
				.getString("fri_start_time");
		nearbyObj.sat_start_time = nearByJSONObj
				.getString("sat_start_time");
		nearbyObj.sun_start_time = nearByJSONObj
				.getString("sun_start_time");

		nearbyObj.mon_end_time = nearByJSONObj
				.getString("mon_end_time");
		nearbyObj.tue_end_time = nearByJSONObj
				.getString("tue_end_time");
		nearbyObj.wed_end_time = nearByJSONObj
				.getString("wed_end_time");
		nearbyObj.thu_end_time = nearByJSONObj
				.getString("thu_end_time");

		nearbyObj.fri_end_time = nearByJSONObj
				.getString("fri_end_time");
		nearbyObj.sat_end_time = nearByJSONObj
				.getString("sat_end_time");
		nearbyObj.sun_end_time = nearByJSONObj
				.getString("sun_end_time");
		nearbyObj.distance = nearByJSONObj
				.getString("distance");

		nearbyObj.latitude = nearByJSONObj
				.getString("latitude");
		nearbyObj.longitude = nearByJSONObj
				.getString("longitude");
		nearbyObj.twentyfour_hours = nearByJSONObj
				.getString("twentyfour_hours");
		nearbyObj.voucher_count = nearByJSONObj
				.getString("voucher_count");

		nearbyObj.is_open = nearByJSONObj.getString("is_open");
		nearbyObj.promotion_count = nearByJSONObj
				.getString("promotion_count");

		// "sub_categories" is read with getString into one string field here, unlike the array of
		// the same name in the category parsers.
		nearbyObj.sub_categories = nearByJSONObj
				.getString("sub_categories");

		nearbyObj.twentyfour_hours = nearByJSONObj
				.getString("twentyfour_hours");

		nearbyObj.opening_hours_note = nearByJSONObj
				.getString("opening_hours_note");
		nearbyObj.display_hours = nearByJSONObj
				.getString("display_hours");
		nearbyObj.venue_address2 = nearByJSONObj
				.getString("venue_address2");
		nearbyObj.event_date = nearByJSONObj
				.getString("event_date");
		nearbyObj.is_favorite = nearByJSONObj
				.getString("is_favorite");

		nearbyObj.venue_address3 = nearByJSONObj
				.getString("venue_address3");
		nearbyObj.venue_address4 = nearByJSONObj
				.getString("venue_address4");
		nearbyObj.venue_postal_code = nearByJSONObj
				.getString("venue_postal_code");
		nearbyObj.event_count = nearByJSONObj
				.getString("event_count");
		nearbyObj.related_venues_count = nearByJSONObj
				.getString("related_venues_count");
		nearbyObj.opening_hours_label = nearByJSONObj
				.getString("opening_hours_label");
		nearbyObj.opening_hours_label2 = nearByJSONObj
				.getString("opening_hours_label2");

		nearbyObj.sharing_link = nearByJSONObj
				.getString("sharing_link");
		nearbyObj.sharing_text = nearByJSONObj
				.getString("sharing_text");
		nearbyObj.venue_is_event = nearByJSONObj
				.getString("venue_is_event");
		nearbyObj.event_venue_id = nearByJSONObj
				.getString("event_venue_id");
		nearbyObj.event_venue_name = nearByJSONObj
				.getString("event_venue_name");
		nearbyObj.hoh_note = nearByJSONObj
				.getString("hoh_note");
		nearbyObj.event_date_title = nearByJSONObj
				.getString("event_date_title");
		nearbyObj.event_permanently_linked = nearByJSONObj
				.getString("event_permanently_linked");
		nearbyObj.organizer_of_count = nearByJSONObj
				.getString("organizer_of_count");
		nearbyObj.event_organizer = nearByJSONObj
				.getString("event_organizer");

		nearbyObj.organiser_name = nearByJSONObj
				.getString("organiser_name");
		nearbyObj.organiser_address_1 = nearByJSONObj
				.getString("organiser_address_1");
		nearbyObj.organiser_address_2 = nearByJSONObj
				.getString("organiser_address_2");
		nearbyObj.organiser_address_3 = nearByJSONObj
				.getString("organiser_address_3");
		nearbyObj.organiser_website_url = nearByJSONObj
				.getString("organiser_website_url");
		nearbyObj.custom_venue_name = nearByJSONObj
				.getString("custom_venue_name");
		nearbyObj.organiser_venue_id = nearByJSONObj
				.getString("organiser_venue_id");

		// Only "image_name" is kept from each image object, in array order.
		JSONArray imagesArray = nearByJSONObj
				.getJSONArray("images");

		for (int j = 0; j < imagesArray.length(); j++) {
			JSONObject imagesOjb = imagesArray.getJSONObject(j);

			nearbyObj.nearByImages.add(imagesOjb
					.getString("image_name"));

		}

		// Facilities and memberships share AttributeModel and the same two keys, but go into
		// separate lists.
		JSONArray facilitesArray = nearByJSONObj
				.getJSONArray("facilities");

		for (int jj = 0; jj < facilitesArray.length(); jj++) {
			JSONObject facilitiesJSON = facilitesArray
					.getJSONObject(jj);
			AttributeModel attributeObj = new AttributeModel();
			attributeObj.attribute_name = facilitiesJSON
					.getString("attribute_name");

			attributeObj.image_name = facilitiesJSON
					.getString("image_name");
			nearbyObj.facilitiesArray.add(attributeObj);

		}

		JSONArray membershipArray = nearByJSONObj
				.getJSONArray("memberships");

		for (int kk = 0; kk < membershipArray.length(); kk++) {
			JSONObject membershipJSON = membershipArray
					.getJSONObject(kk);
			AttributeModel attributeObj = new AttributeModel();
			attributeObj.attribute_name = membershipJSON
					.getString("attribute_name");

			attributeObj.image_name = membershipJSON
					.getString("image_name");
			nearbyObj.membershipArray.add(attributeObj);

		}

		// Nested promotions are parsed with parsePromotionModel. One bad promotion therefore fails
		// the whole venue, and in a list parse it ends the list at that venue.
		JSONArray promotionArray = nearByJSONObj
				.getJSONArray("promotions");

		for (int jj = 0; jj < promotionArray.length(); jj++) {
			JSONObject promotionJSON = promotionArray
					.getJSONObject(jj);

			nearbyObj.Promotions
					.add(parsePromotionModel(promotionJSON));

		}

		return nearbyObj;

	}

}
