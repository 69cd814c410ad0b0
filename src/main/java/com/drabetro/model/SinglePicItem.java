/*
 * Picture item holding an integer id and an address, where the address also serves as the user
 * face image.
 */
package com.drabetro.model;

public class SinglePicItem extends DrabetroItem {

    private int Id;
    
    private String url;

    @Override
    public boolean equals(Object o) {
    	boolean result=false;
    	if(o instanceof SinglePicItem){
    		SinglePicItem singlePicItem=(SinglePicItem)o;
    		result=String.valueOf(singlePicItem.getId()).equals(String.valueOf(this.getId()));
    	} else {
    		result=super.equals(o);
    	}
    	
    	return result;
    }
    
    public SinglePicItem()
    {

    }
    
    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    @Override
    public boolean checkValid() {

        return false;
    }
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUserface() {
        return getUrl();
    }
    @Override
    public String getLocalImagePath() {
        return null;
    }

    @Override
    public void setLocalImagePath(String localImagePath) {
        
    }
}
