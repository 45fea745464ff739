/*
 * Holds one voucher's full details as public strings, including a value for each weekday from mon
 * to sun, start and end times, and several count and limit fields. Unlike most models here, it is
 * not Serializable. Any numeric or flag value has to be parsed by whoever reads it.
 */
package models;

public class VouchersDetailModel{
	
	public String id;
	public String user_id;
	public String name;
	public String description_title;
	public String description;
	public String terms;
	public String type;
	public String use_count;
	public String code;
	public String venue_id;
	public String image_name;
	public String start_date;
	public String end_date;
	public String created_at;
	public String is_active;
	public String thumbnail_image;
	public String sharing_link;
	public String sharing_text;
	public String profile_image;
	public String barcode_image;
	public String participating_venues;
	public String voucher_expiry_minutes;
	public String redeem_limit;
	public String voucher_claimed;
	public String voucher_active;
	public String remaining_vouchers;
	public String voucher_deleted;
	public String mon;
	public String tue;
	public String wed;
	public String thu;
	public String fri;
	public String sat;
	public String sun;
	public String start_time;
	public String end_time;
	public String venue_category_id;
	public String opening_days;
	public String time_limit;
	public String sectogo;
}
