/*
 * Holds one favourite entry as a flat copy of an item's display fields, plus its own id, time,
 * comment count and local image path. It is built either from another item or from explicit
 * values. Two instances are equal when their ids match, whatever their other fields hold.
 */
package com.drabetro.model;

import java.util.List;

public class Favdata extends DrabeTroItemBase   {

	private static final long serialVersionUID = 1L;

	public int  contentid ;
	public int  modelid ;
	public String  description ;
	public String  title ;
	public String  thumb ;
	public List<String> thumbs ;
	public int title_number ;
	public int title_size ;
	public int  description_open ;
	public int description_number ;
	public  int  description_size ;
	public  String  style ;
	public  String  thumbpic ;	
	private  String time ;
	private  int  Id ;
	private  int comments ;
	private String   localImagePath ;
  
	public Favdata() {
		super();
	}
	

	/**
	 * Copies contentid, title, description, thumbnail and the title and description layout values
	 * from c through the inherited setters; id, time and comments are not copied and keep their
	 * defaults.
	 */
	public Favdata(DrabeTroItemBase c) {
		 
		setContentid(c.getContentid()) ;
		setTitle( c.getTitle()) ;
		setDescription(c.getDescription()  )  ;
		setThumb(c.getThumb()  );
		setTitle_number( c.getTitle_number()   ) ;
		setTitle_size( c.getTitle_size()) ;
		setDescription_open(c.getDescription_open()) ;
		setDescription_number(c.getDescription_number()  ) ;
		setDescription_size( c.getDescription_size()   ) ;
	 	setThumbpic(c.getThumbpic()) ;
		setStyle( c.getStyle()) ;
		
	}

	/**
	 * Fills the same fields as the copy constructor, taking the values from the arguments instead
	 * of another item.
	 */
	public Favdata( int contentid,
			int modelid, String title,
			String description, String thumb,
			 int title_number,
			int title_size, int description_open,
			int description_number, int description_size,
			 String thumbpic, String style) {
		 
		setContentid(contentid) ;
		setTitle( title) ;
		setDescription(description  )  ;
		setThumb(thumb  );
		setTitle_number( title_number   ) ;
		setTitle_size( title_size) ;
		setDescription_open(description_open) ;
		setDescription_number(description_number  ) ;
		setDescription_size( description_size   ) ;
	 	setThumbpic(thumbpic) ;
		setStyle( style) ;
		
		
	}

	
	@Override
	public boolean equals(Object o) {
		boolean result  = false ;
		if(o instanceof Favdata){
				Favdata f  = (Favdata)o ;
				// Ids are compared as decimal strings, which for ints matches numeric equality, so
				// two entries with id 7 are equal even when their titles differ.
				result = String.valueOf(f.getId()).equals(String.valueOf(getId()));	//两个id相同则相等,
			}else{
				// Any argument that is not a Favdata goes to the superclass equality check.
				result  = super.equals(o) ;
			}
		return result ;
		}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		// The thumbnail URL also serves as the face image.
		return getThumb();
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	/**
	 * The local path lives in this class's own field rather than being passed up to the base item.
	 */
	@Override
	public String  getLocalImagePath() {
		return localImagePath;
	}

	@Override
	public void  setLocalImagePath(String  localImagePath) {
		this.localImagePath = localImagePath;
	}
	 
}
