package models;

/**
 * Not Serializable, yet kept inside the Serializable PromotionModel; serializing a promotion whose
 * promotion_venues list holds entries throws NotSerializableException.
 */
public class PromotionVenueModel{

	public String venue_id;
	public String venue_name;
	public String category_id;
}
