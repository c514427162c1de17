/*
 * Holds paging details for a list of monograph data: the current, next and previous page numbers
 * and their URLs, the page size, the totals and a published date. Every value is kept as a String,
 * so callers must parse any numbers themselves. Any field never set stays null.
 */
package com.vallebex.mob.framework.models.monographData;

public class MonoMetadata {
    /**
     * Kept exactly as received, since nothing here parses the date.
     */
    private String db_published_date;
    /**
     * A String even though it holds a count, so arithmetic needs a parse step first.
     */
    private String elements_per_page;
    private String current_url;
    /**
     * The URL and the page number in next_page are set separately, so nothing here keeps the two
     * consistent.
     */
    private String next_page_url;
    private String total_elements;
    private String total_pages;
    private String current_page;
    private String previous_page;
    /**
     * Like the next-page pair, this URL and previous_page are independent fields with no check
     * linking them.
     */
    private String previous_page_url;
    private String next_page;

    public String getDb_published_date() {
        return db_published_date;
    }

    public void setDb_published_date(String db_published_date) {
        this.db_published_date = db_published_date;
    }

    public String getElements_per_page() {
        return elements_per_page;
    }

    public void setElements_per_page(String elements_per_page) {
        this.elements_per_page = elements_per_page;
    }

    public String getCurrent_url() {
        return current_url;
    }

    public void setCurrent_url(String current_url) {
        this.current_url = current_url;
    }

    public String getNext_page_url() {
        return next_page_url;
    }

    public void setNext_page_url(String next_page_url) {
        this.next_page_url = next_page_url;
    }

    public String getTotal_elements() {
        return total_elements;
    }

    public void setTotal_elements(String total_elements) {
        this.total_elements = total_elements;
    }

    public String getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(String total_pages) {
        this.total_pages = total_pages;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public String getPrevious_page() {
        return previous_page;
    }

    public void setPrevious_page(String previous_page) {
        this.previous_page = previous_page;
    }

    public String getPrevious_page_url() {
        return previous_page_url;
    }

    public void setPrevious_page_url(String previous_page_url) {
        this.previous_page_url = previous_page_url;
    }

    public String getNext_page() {
        return next_page;
    }

    public void setNext_page(String next_page) {
        this.next_page = next_page;
    }

}
