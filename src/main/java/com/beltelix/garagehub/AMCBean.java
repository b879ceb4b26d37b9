/*
 * Holds one maintenance-contract record as four strings (item id, start date, end date and usage),
 * with a getter and setter for each; values are stored exactly as passed, with no parsing or
 * checks.
 */
package com.beltelix.garagehub;

public class AMCBean {
	String end_date;
	String amc_usage;
	String start_date;
	String item_id;
	
	
	/**
	 * Arguments come in the order item, end date, usage, start date, which is not the field order,
	 * so callers must pass the start date last.
	 */
	public AMCBean(String item_id,String end_date,String amc_usage,String my_start_date)
	{
		
		this.item_id=item_id;
		this.end_date=end_date;
		this.amc_usage=amc_usage;
		this.start_date=my_start_date;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getAmc_usage() {
		return amc_usage;
	}

	public void setAmc_usage(String amc_usage) {
		this.amc_usage = amc_usage;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setMy_start_date(String my_start_date) {
		this.start_date = my_start_date;
	}

}
