/*
 * Plain public fields describing the outcome of a JSON check, with no accessors.
 */
package com.valnonix.lljz.modle.response;

public class JsonValidateResult {

	
	public boolean empty;
	public boolean validate;
	public int size;
	public String object_or_array;
	public long parse_time_nanoseconds;
}
