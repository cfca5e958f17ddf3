/*
 * Maps the default display's pixel width to one of eight fixed layout widths, based on the range
 * the width falls in.
 */
package com.telnero.hajiubaidraza.utilities;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenWidthHelper {

	public static int getLayoutWidth(Activity activity){
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		
		// Example: a 720-pixel screen passes the 600 check and fails the 800 one, giving 600; any
		// width above 1200 gives 1100.
		if(width <=400){
			return 320;
		}else if(width <= 450){
			return 400;
		}else if(width <= 500){
			return 450;
		}else if(width <= 600){
			return 500;
		}else if(width <= 800){
			return 600;
		}else if(width <= 1000){
			return 750;
		}else if(width <= 1200){
			return 950;
		}else{
			return 1100;
		}
	}
}
