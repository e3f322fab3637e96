/*
 * Base for fragment activities: it turns the action bar's home icon into an up button and offers
 * setup for the shared Universal Image Loader. Subclasses must call initImageLoader before using
 * imageLoader or options, because both stay null until then.
 */
package com.selvivel.home;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseActivity extends FragmentActivity {

	public ActionBar mActionBar;

    protected ImageLoader imageLoader;

    protected DisplayImageOptions options;

    protected ImageLoaderConfiguration configuration;

	@Override
	protected void onCreate(Bundle savedInsatnceState) {
		super.onCreate(savedInsatnceState);
		// getActionBar can return null under themes without an action bar, and the next two calls
		// depend on it existing.
		mActionBar = getActionBar();
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
	}

    protected void initImageLoader()
    {
        imageLoader=ImageLoader.getInstance();
        // A configuration that a subclass assigned beforehand is kept; otherwise the library
        // default for this context is used.
        if(configuration==null)
            configuration=ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(configuration);
        // Images are cached in memory and on disk, and RGB_565 stores 2 bytes per pixel instead of
        // 4, with no alpha.
        options=new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).
                bitmapConfig(Bitmap.Config.RGB_565).build();
    }


}
