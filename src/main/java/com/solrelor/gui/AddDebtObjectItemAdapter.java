/*
 * List adapter for the object entries of a debt form: each ObjectItem row has a name field, an
 * add-or-delete button, a photo button and a thumbnail. Rows are recycled through a ViewHolder
 * kept as the view's tag, and its item field tracks the ObjectItem the row shows now. Names are
 * copied into the item when the field's focus changes. Photos open in PhotoActivity through a path
 * stored on SolreLorApplication, and adding, deleting and taking photos go back to AddDebtActivity
 * or CameraHelper.
 */
package com.solrelor.gui;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solrelor.bean.ObjectItem;
import com.solrelor.util.CameraHelper;
import com.solrelor.util.ImageHelper;
import com.solrelor.util.SolreLorApplication;
import com.solrelor.util.SelectionUtil;
import com.solrelor.util.UIUtil;

import java.io.File;
import java.util.List;

public class AddDebtObjectItemAdapter extends ArrayAdapter<ObjectItem> {

	private List<ObjectItem> objectList;
	private AddDebtActivity activity;
	/**
	 * Bold typeface, loaded once in the constructor and reused for every row.
	 */
	private Typeface type;

	static class ViewHolder {
		public EditText objectEdit;
		public Button addButton;
		public Button photoButton;
		public ObjectItem item;
		public ImageView image;
	}
	
	public List<ObjectItem> getObjectList() {
		return objectList;
	}

	public AddDebtObjectItemAdapter(AddDebtActivity activity, int textViewResourceId, List<ObjectItem> objectList) {
		super(activity, textViewResourceId, objectList);
		this.activity = activity;
		this.objectList = objectList;
		type = UIUtil.getBoldTypeface(activity);
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
		      LayoutInflater inflater = activity.getLayoutInflater();
		      convertView = inflater.inflate(R.layout.object_list_item, null, true);
		      holder = new ViewHolder();
		      holder.objectEdit = (EditText) convertView.findViewById(R.id.objectEditTextOLI);
		      holder.objectEdit.setTag(holder);
		      holder.addButton = (Button) convertView.findViewById(R.id.addButtonOLI);
		      holder.addButton.setTag(holder);
		      holder.photoButton = (Button) convertView.findViewById(R.id.photoButtonOLI);
		      holder.photoButton.setTag(holder);
		      holder.image = (ImageView) convertView.findViewById(R.id.objectImage);
		      holder.image.setTag(holder);
		      convertView.setTag(holder);
		    } else {
		      holder = (ViewHolder) convertView.getTag();
		    }
		    
		holder.item = objectList.get(position);
		// String concatenation turns a null name into the text "null".
		holder.objectEdit.setText("" + objectList.get(position).getName());
				
		// The name is saved on any focus change, gained or lost, so text typed into a field that
		// has not yet lost focus is not yet in the item.
		holder.objectEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		    	// The holder is taken from the view's tag when the event fires, so it names the
		    	// item the row shows at that moment.
		    	ViewHolder holder = (ViewHolder)v.getTag();
		    	holder.item.setName(holder.objectEdit.getText().toString());
		    }

		});
		
		holder.addButton.setTypeface(type);
		// The last row shows the add icon and every other row a delete icon, matching the test in
		// the click handler below.
		if(position == objectList.size() - 1) {
			holder.addButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_add_toolbar));
		} else {
			holder.addButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_delete));
		}

		
	       final String photoPath = objectList.get(position).getPhotoPath();
	        if(SelectionUtil.notEmpty(photoPath)) {
	            try {
	          	  // On every bind, the photo file is registered with the gallery and then loaded
	          	  // into the thumbnail, with the default object drawable passed along.
	          	  CameraHelper.galleryAddPic(activity, ImageHelper.getUriByFilename(photoPath));
	          	  ImageHelper.displayImage(activity, new File(photoPath), holder.image, R.drawable.object);
	          	  
	          	  final ViewHolder boundHolder = holder;//we using it literally only to do it 'final'
		            holder.image.setOnClickListener(new View.OnClickListener() {
		          	  @Override
		          	  public void onClick(View v) {
		          		  // The path reaches PhotoActivity through the application object rather
		          		  // than through the intent.
		          		  SolreLorApplication.getInstance().setPhotoPath(boundHolder.item.getPhotoPath());
		          		  activity.callNewActivity(PhotoActivity.class);
		          	  }
		            });
	            } catch(Exception e) {
	          	  // Any failure while showing the photo is passed to handleError, and the row
	          	  // still finishes binding.
	          	  SelectionUtil.handleError(this, e);
	            }
	        } else {
	            // a recycled row drops the thumbnail and the click of the item it showed before
	            holder.image.setImageResource(R.drawable.object);
	            holder.image.setOnClickListener(null);
	        }
		
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder)v.getTag();
				// Equal to the list's last element means this row's button adds a new object;
				// otherwise it deletes this row's item.
				if(objectList.get(objectList.size() - 1).equals(holder.item)) {
					activity.addObject();
				} else {
					activity.deleteObject(holder.item);
				}
			}
		});
		
		final ViewHolder boundHolder = holder;
		holder.photoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Photos are a pro feature; the lite edition sees the upgrade dialog instead.
				if(activity.isProVersion()) {
					CameraHelper.callViewPhotoDialog(activity, boundHolder.item);
				} else {
					UIUtil.showGotoProDialog(activity);
				}
			}
		});	    

	    return convertView;
	}

}
