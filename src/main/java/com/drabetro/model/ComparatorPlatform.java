/*
 * Orders Platform objects by ascending id, and falls back to ascending sort id when two ids are
 * equal.
 */
package com.drabetro.model;

import cn.sharesdk.framework.Platform;

import java.util.Comparator;

public class ComparatorPlatform implements Comparator {
	@Override
    public int compare(Object o1, Object o2) {
            Platform  mHol1 =  (Platform)o1 ;
            Platform  mHol2 =  (Platform)o2 ;
            int    id1 = mHol1.getId();
            int     id2=  mHol2.getId() ;
      
            // Ids 3 and 5 give -2, so the first sorts earlier; equal ids fall through to comparing
            // sort ids.
            int  idsub = id1-id2 ;
            if(idsub!=0){
            	return idsub ;
            }else{
            	return mHol1.getSortId() - mHol2.getSortId() ;
            }

    }
}
