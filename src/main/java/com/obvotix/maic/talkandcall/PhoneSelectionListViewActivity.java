package com.obvotix.maic.talkandcall;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleContextWrapper;
import com.obvotix.voice_center.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Lists one contact's numbers from the intent extras and reports the chosen number, or no choice,
 * to the listener.
 */
public class PhoneSelectionListViewActivity extends Activity {
    public static final String ITEM_TITLE = "title";
    public static final String ITEM_CAPTION = "caption";
    private ListView lv1;
    /**
     * Set when a row is tapped or back has already reported. onPause reads it to decide whether to
     * report that no number was chosen.
     */
    private boolean m_bUserClickedSomething;
    public interface IPhoneNumberSelectionListener
	{
    	public void phoneNumberSelected(String phoneNumber);
    	public void noNumberSelected(); 
	}
    private IPhoneNumberSelectionListener mListener;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener comes from the factory, not from the starting intent.
        mListener = MaicFactory.instance().getTalkAndCallGui();

        
        // To keep track if user clicked an item.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_bUserClickedSomething = false;
		
        Bundle extras = getIntent().getExtras();        
        if (null != extras) {
            String[] phones_array = extras.getStringArray("talkncall.mls.asr.LIST_OBJECT");
            String[] labels_array = extras.getStringArray("talkncall.mls.asr.LIST_OBJECT_LINE2");
            String display_name = extras.getString("talkncall.mls.asr.LIST_OBJECT_HDR");
            
            // The list is built only when the header, numbers and labels are all present.
            // Otherwise lv1 stays null, no content view is set and no click handler is attached.
            if(null != display_name)
        	{
	            if(null != phones_array && null != labels_array)
	            {        	
		            List<Map<String, ?>> entries = new LinkedList<Map<String, ?>>();
		            
		            // Label i is paired with number i, so labels_array must be at least as long as
		            // phones_array.
		            for(int i = 0; i < phones_array.length; i++) 
		            {
		                entries.add(createItem(labels_array[i], phones_array[i]));
		            }
		            
		            SeparatedListAdapter adapter = new SeparatedListAdapter(this, display_name);
		            
		            // create the adapter for the list group items
		            SimpleAdapter group_adapter = new SimpleAdapter(
		            				this, entries,
						            R.layout.list_complex,
						            new String[] { ITEM_TITLE, ITEM_CAPTION },
						            new int[] { R.id.list_complex_title, R.id.list_complex_caption });
		
		            // add the group with its items to the main adapter
		            adapter.addSection(display_name, group_adapter);
		            
		            lv1 = new ListView(this);
		            lv1.setDivider(null);
		            lv1.setDividerHeight(0);
		            lv1.setAdapter(adapter);
		            setContentView(lv1);
	            }
        	}
        }
        
        if (lv1 != null)
        { 
	        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
				{
					// The number is read back from the tapped row's caption view, not from the
					// arrays.
					int id = R.id.list_complex_caption;
					TextView lblview = (TextView) arg1.findViewById(id);
					String phoneNumber = lblview.getText().toString();
					
					mListener.phoneNumberSelected(phoneNumber);
					
					// Set before finish() so the pause that follows does not also report
					// noNumberSelected.
					m_bUserClickedSomething = true;
					finish();
	            }
	        });
        }
    }
	    
    public void onBackPressed()
    {
    	// Back reports that no number was chosen before closing.
    	mListener.noNumberSelected();
    	m_bUserClickedSomething = true;
    	finish();
    	super.onBackPressed();
    }
    
    /**
     * Simple method to produce a Map object containing key-value pairs which
     * will then be used in the adapters.
     * 
     * @param title
     *            The string to use as our title.
     * @param caption
     *            The string to use as our subtitle.
     * @return a HashMap containing key-value pairs.
     */
    public Map<String, ?> createItem(String title, String caption) {
        Map<String, String> item = new HashMap<String, String>();
        item.put(ITEM_TITLE, title);
        item.put(ITEM_CAPTION, caption);
        return item;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
		// Rebuilds the list from the same extras. Unlike onCreate, the header is not required here
		// and dividers keep their default.
		super.onConfigurationChanged(newConfig);
		
        // Rebuilds the layout for the new configuration
        mListener = MaicFactory.instance().getTalkAndCallGui();

		Bundle extras = getIntent().getExtras();
        if (null != extras) {
            String[] phones_array = extras.getStringArray("talkncall.mls.asr.LIST_OBJECT");
            String[] labels_array = extras.getStringArray("talkncall.mls.asr.LIST_OBJECT_LINE2");
            String display_name = extras.getString("talkncall.mls.asr.LIST_OBJECT_HDR");

            if(null != phones_array && null != labels_array)
            {        	
	            List<Map<String, ?>> entries = new LinkedList<Map<String, ?>>();
	
	            for(int i = 0; i < phones_array.length; i++) 
	            {
	                entries.add(createItem(labels_array[i], phones_array[i]));
	            }
	
	            
	            SeparatedListAdapter adapter = new SeparatedListAdapter(this, display_name);
	            
	            // create the adapter for the list group items
	            SimpleAdapter group_adapter = new SimpleAdapter(
	            				this, entries,
					            R.layout.list_complex,
					            new String[] { "title", "caption" },
					            new int[] { R.id.list_complex_title, R.id.list_complex_caption });
	
	            // add the group with its items to the main adapter
	            adapter.addSection(display_name, group_adapter);
	            lv1 = new ListView(this);		                
	            lv1.setAdapter(adapter);            
	            setContentView(lv1);
            }
        }
		

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
			{
				int id = R.id.list_complex_caption;		    	   
				
				TextView lblview = (TextView) arg1.findViewById(id);
				String phoneNumber = lblview.getText().toString();

				mListener.phoneNumberSelected(phoneNumber);
				
				m_bUserClickedSomething = true;
				finish();
            }
        });
    }
    
    @Override
    protected void onPause()
    {
    	// Any pause without a tap or back press, including moving to the background, reports that
    	// no number was chosen.
    	if(m_bUserClickedSomething == false)
    	{
    		mListener.noNumberSelected();
    	}
    	super.onPause();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the context with the app's selected language so resources load in that language.
        super.attachBaseContext(LocaleContextWrapper.wrap(base, LanguageManager.getMlsLanguage()));
    }
}
