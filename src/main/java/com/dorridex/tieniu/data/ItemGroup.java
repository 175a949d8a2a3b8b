/*
 * Groups a list of items under a date string with a finished flag.
 */
package com.dorridex.tieniu.data;

import java.util.ArrayList;

public class ItemGroup {
	public String date = "";
	public ArrayList items = new ArrayList();
	public boolean finished;

}
