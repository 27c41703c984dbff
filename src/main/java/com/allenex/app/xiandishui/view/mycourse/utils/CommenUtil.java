/*
 * Counts how many courses in the list have their check flag set, returning 0 for an empty list.
 */
package com.allenex.app.xiandishui.view.mycourse.utils;

import com.allenex.app.xiandishui.view.mycourse.bean.Course;

import java.util.ArrayList;

public class CommenUtil {
	public static int getSelectedSize(ArrayList<Course> allCourse) {
		int select =0;
		 for(int i=0;i<allCourse.size();i++){
			 if(allCourse.get(i).isCheck()){
				 select++;
			 }
		 }	
		return select;
	}

}
