package models;

/**
 * A venue taking part in a promotion; kept inside the Serializable PromotionModel.
 */
public class PromotionVenueModel implements java.io.Serializable{

	public String venue_id;
	public String venue_name;
	public String category_id;
}
