package com.cyroria.tongshi.views.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and image settings for the pull-to-refresh indicator. The three labels match the pulling,
 * ready-to-release and refreshing states, and one loading drawable is shared by the pull and
 * release states.
 */
public interface ILoadingLayout {

    /**
     * This sets the Typeface that displays the 'Pull to Refresh' Text.
     * 
     * @param tf - Typeface to display the text in
     */
    public void setTextTypeface(Typeface tf);

    /**
     * Set the drawable used in the loading layout. This is the same
     * drawable that will be used for both 'Pull from xxx' and
     * 'Release to xxx'.
     * 
     * @param imageDrawable - Drawable to display
     */
    public void setLoadingDrawable(Drawable imageDrawable);

    /**
     * Set the Last Updated Text. This displayed under the main label when
     * Pulling
     * 
     * @param label - Label to set
     */
    public void setLastUpdatedLabel(CharSequence label);
    
    /**
     * Set text to display when the user has not Pulled Far Enough
     * (thus canceling the refresh).
     * 
     * @param pullLabel - String to display
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Set text to display when the user can release to refresh
     * 
     * @param releaseLabel - String to display
     */
    public void setReleaseLabel(CharSequence releaseLabel);
    
    /**
     * Set text to display when the the user has released for the Refresh
     * to happen
     * 
     * @param refreshingLabel - String to display
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);
}
