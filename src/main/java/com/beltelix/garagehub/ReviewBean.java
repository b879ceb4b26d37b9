/*
 * Plain mutable holder for one review's five text values: item id, reviewer name, title,
 * description and rating. Both the constructor and the setters store their values exactly as
 * given, with no checks.
 */
package com.beltelix.garagehub;

public class ReviewBean {


    String list_item, reviewrs_name, review_title, review_description, rating_value;

    public ReviewBean(String h_list_item, String h_reviewrs_name, String h_review_title, String h_review_description, String h_rating_value) {
        this.list_item = h_list_item;
        this.reviewrs_name = h_reviewrs_name;
        this.review_title = h_review_title;
        this.review_description = h_review_description;
        this.rating_value = h_rating_value;

    }

    /**
     * The rating is kept as text, exactly as passed in.
     */
    public String getRating() {
        return rating_value;
    }

    public void setRating(String rating_value) {
        this.rating_value = rating_value;
    }

    /**
     * Exposes list_item, the constructor's first argument, under an id-style name.
     */
    public String getListitem_id() {
        return list_item;
    }

    public void setListitem_id(String list_item) {
        this.list_item = list_item;
    }

    public String getreviewrs_name() {
        return reviewrs_name;
    }

    public void setreviewrs_name(String reviewrs_name) {
        this.reviewrs_name = reviewrs_name;
    }

    public String getreview_title() {
        return review_title;
    }

    public void setreview_title(String review_title) {
        this.review_title = review_title;
    }

    public String getreview_description() {
        return review_description;
    }

    public void setreview_description(String review_description) {
        this.review_description = review_description;
    }
}
