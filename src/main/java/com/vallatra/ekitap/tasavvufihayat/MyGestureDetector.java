/*
 * Turns horizontal flings on the reading screen into page turns in GenericActivity, wrapping
 * around at both ends of the book. The page count comes from the bundle's pageCount entry. The
 * detector keeps its own currentPage in step with the activity, so any code that changes the
 * activity's page must also call setCurrentPage here. After each turn it hands the bundle back to
 * the activity and calls setPageParams.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private Bundle b;
	 int pageCount;
	 /**
	  * Starts at page 1. The next page is computed from this copy, not from the activity's value.
	  */
	 int currentPage= 1;
	GenericActivity genericActivity;
	public MyGestureDetector(Bundle b,GenericActivity genericactivity) {
	this.setB(b);
		
		this.genericActivity = genericactivity;
	}
	 
	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public Bundle getB() {
		return b;
	}

	public void setB(Bundle b) {
		this.b = b;
	}
	@Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
    		float velocityY) {
    	try {
    
        	// Absolute vertical travel; a fling that drifts 100 pixels or more vertically turns no
        	// page.
        	float yAksisDiff = e1.getY()-e2.getY();
        	if(yAksisDiff < 0){
        		yAksisDiff = yAksisDiff * (-1);
        		
        	}
	        // A right-to-left move of more than 120 px at over 200 px/s turns to the next page.
	        // Example with pageCount 10: page 4 goes to 5, and page 10 wraps to 1.
	        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY && yAksisDiff < 100) {  
	        	if(getCurrentPage() < b.getInt("pageCount")){
	        		genericActivity.setCurrentPage(currentPage + 1);
	        		currentPage += 1;
	        	}
	        	else{
	        		genericActivity.setCurrentPage(1);
	        		currentPage= 1;
	        	}
	        	genericActivity.setGenericBundle(b);
	        	genericActivity.setPageParams();
	        	
	        }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY && yAksisDiff < 100) {  	      
	        	if(getCurrentPage() > 1){	        		
	        		genericActivity.setCurrentPage(currentPage - 1);
	        		currentPage = currentPage - 1;
	        	}
	        	else{	        		
	        		setCurrentPage(b.getInt("pageCount"));
	        		genericActivity.setCurrentPage(b.getInt("pageCount"));
	        	}
	        	genericActivity.setGenericBundle(b);
	        	genericActivity.setPageParams();
	        }
      
  
				
		} catch (Exception e) {
		e.printStackTrace();
		}
    	
        // Always false, so the fling is not reported as consumed even after a page turn.
        return false;
    }
   
}
