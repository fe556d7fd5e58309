/*
 * Holds one bid as strings: the sender's mobile, the post and bid ids, the charge, pickup time,
 * conditions and rating. It also has two mutable fields, a selection flag and an order number,
 * that the constructor does not set.
 */
package bradetix.prs.goods.run.template;

public class BidData {

    private String mobile;
    private String p_id;
    private String bid_id;
    private String charge;
    private String pickupTime;
    private String conditions;
    private String rating;
    /**
     * These start as false and 0 for every new bid and change only through their setters.
     */
    private boolean isSelected = false;
    private int order = 0;

    /**
     * All seven values are stored as given, with no null or format checks; charge and rating stay
     * strings, so any arithmetic on them is up to the caller.
     */
    public BidData(String mobile, String p_id, String bid_id, String charge, String pickupTime, String conditions, String rating) {
        this.mobile = mobile;
        this.p_id = p_id;
        this.bid_id = bid_id;
        this.charge = charge;
        this.pickupTime = pickupTime;
        this.conditions = conditions;
        this.rating = rating;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getBid_id() {
        return bid_id;
    }

    public void setBid_id(String bid_id) {
        this.bid_id = bid_id;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
