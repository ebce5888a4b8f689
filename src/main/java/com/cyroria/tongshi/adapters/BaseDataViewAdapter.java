/*
 * Backs an Android list with two parallel lists, one of items and one of binders, where each
 * binder names the layout and the view ids for its row. Every add, insert and remove changes both
 * lists at the same index. Each also updates a per-layout reference count in mLayoutToType, which
 * gives each distinct layout a small view type number that getItemViewType reports. getView
 * inflates or recycles a row, caches its child views by id in a SparseArray kept as the view tag,
 * and passes that cache and the item to the row's binder. Mutations call notifyDataSetChanged only
 * while notify-on-change is enabled.
 */
package com.cyroria.tongshi.adapters;

import android.content.Context;
import android.support.v4.util.Pools;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** 
 * The Adapter that allows to use different views in one adapter
 * 
 */  
public class BaseDataViewAdapter<T> extends BaseAdapter
{
	protected final LayoutInflater mLayoutInflater;
	protected boolean mNotifyOnChange;

	protected ArrayList<T> mData = new ArrayList<T>();
	/**
	 * Holds the binder for the item at the same index in mData, so both lists must grow and shrink
	 * together.
	 */
	protected ArrayList<ViewDataBinder<T>> mViewDataBinders = new ArrayList<ViewDataBinder<T>>();
	protected Context mContext=null;

	/**
	 * Maps a layout resource id to its view type number and to how many rows currently use that
	 * layout.
	 */
	protected SparseArray<TypeInfo> mLayoutToType = new SparseArray<TypeInfo>();
	/**
	 * Keeps up to 10 TypeInfo objects freed by releaseType so that addType can reuse them.
	 */
	protected Pools.Pool<TypeInfo> mTypeInfoPool = new Pools.SynchronizedPool<TypeInfo>(10);

	public BaseDataViewAdapter(Context context)
	{
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	protected LayoutInflater getLayoutInflater()
	{
		return mLayoutInflater;
	}

	private TypeInfo obtain()
	{
		TypeInfo instance = mTypeInfoPool.acquire();
		// acquire returns null when the pool is empty, and a fresh TypeInfo is created in that
		// case.
		return (instance != null) ? instance : new TypeInfo();
	}

	public ArrayList<T> getData(){
		return mData;
	}

	private void release(TypeInfo instance)
	{
		mTypeInfoPool.release(instance);
	}

	/**
	 * Returns the smallest type number that no layout holds. Each clash bumps the candidate and
	 * rescans every entry from the start. Example: with types 0 and 2 in use, 0 clashes, then 1 is
	 * free, so the result is 1; numbers freed by releaseType are reused this way.
	 */
	private int nextFreeType()
	{
		int type = 0;
		boolean used = true;
		while (used)
		{
			used = false;
			for (int k = 0; k < mLayoutToType.size(); k++)
			{
				if (mLayoutToType.valueAt(k).type == type)
				{
					used = true;
					type++;
					break;
				}
			}
		}
		return type;
	}

	public void addType(int layoutId)
	{
		// A layout seen for the first time gets a new type number and a count of 1; a known layout
		// keeps its number and only its count rises.
		TypeInfo lti = mLayoutToType.get(layoutId);
		if (lti == null)
		{
			lti = obtain();
			lti.count = 1;
			lti.type = nextFreeType();
			mLayoutToType.put(layoutId, lti);

		}
		else
		{
			lti.count++;
		}

	}


	public void releaseType(int layoutId)
	{
		TypeInfo lti = mLayoutToType.get(layoutId);
		if (lti != null)
		{
			lti.count--;
			// When no row uses the layout any more, its entry is dropped and pooled, which frees
			// its type number for nextFreeType.
			if (lti.count == 0)
			{
				mLayoutToType.remove(layoutId);
				release(lti);
			}
		}
	}

	public boolean add(T item, ViewDataBinder<T> viewDataBinders)
	{
		// A null item or binder leaves the adapter unchanged and returns false.
		if (item==null || viewDataBinders==null) {
			return false;
		}
		mData.add(item);
		mViewDataBinders.add(viewDataBinders);
		addType(viewDataBinders.getViewLayoutId());
		if (mNotifyOnChange) notifyDataSetChanged();
		return true;
	}

	public boolean insert(T item, ViewDataBinder<T> viewDataBinders, int i){
		// i may equal the current size, which appends.
		if (item==null || viewDataBinders==null || i<0 || i>mData.size()) {
			return false;
		}
		int old = mData.indexOf(item);
		// The item is moved rather than duplicated, and its old binder's layout count is released.
		if (old >= 0) { // item already present: remove the existing entry first
			mData.remove(old);
			ViewDataBinder<T> oldBinder = mViewDataBinders.remove(old);
			releaseType(oldBinder.getViewLayoutId());
			// Removing an earlier entry shifts later positions down by one. Example: in
			// [a,X,b,c,d,e], moving X to 4 removes it, then inserts it at 3, just before d as
			// asked.
			if (old < i) i--;
		}
		mData.add(i, item);
		mViewDataBinders.add(i, viewDataBinders);
		addType(viewDataBinders.getViewLayoutId());
		if (mNotifyOnChange) notifyDataSetChanged();
		return true;
	}

	public boolean add(Iterable<T> items, ViewDataBinder<T> viewDataBinders)
	{
		// Defaults to skipping items that are already present.
		return add(items, viewDataBinders, true);
	}

	public boolean add(Iterable<T> items, ViewDataBinder<T> viewDataBinders, boolean removeRepeat)
	{
		boolean result = true;
		// A null collection or binder adds nothing. A null element is skipped and makes the result
		// false, while the other elements are still added.
		if (viewDataBinders==null || items==null) {
			result = false;
			return result;
		}

		for (T item : items) {
			if (item == null) {
				result = false;
				continue;
			} 
			if (removeRepeat) { //deal with repeat
				// contains uses equals and also sees items added earlier in this loop, so
				// duplicates within items are added once.
				if (!mData.contains(item)) {
					mData.add(item);
					mViewDataBinders.add(viewDataBinders);
					addType(viewDataBinders.getViewLayoutId());
				}
			} else {
				mData.add(item);
				mViewDataBinders.add(viewDataBinders);
				addType(viewDataBinders.getViewLayoutId());
			}
		}
		if (mNotifyOnChange) notifyDataSetChanged();
		return result;
	}

	public boolean add(T[] items, ViewDataBinder<T> viewDataBinders)
	{
		boolean result = true;
		// Unlike the Iterable form, this form makes no duplicate check.
		if (viewDataBinders==null || items==null) {
			result = false;
			return result;
		}

		for (T item : items) {
			if (item == null) {
				result = false;
				continue;
			} else {
				mData.add(item);
				mViewDataBinders.add(viewDataBinders);
				addType(viewDataBinders.getViewLayoutId());
			}
		}
		if (mNotifyOnChange) notifyDataSetChanged();
		return result;
	}


	public boolean remove(T item) {
		// indexOf matches by equals, so only the first equal item is removed, together with its
		// binder and one count of its layout.
		int num = mData.indexOf(item);
		if (num >= 0) {
			mData.remove(num);
			ViewDataBinder<T> viewDataBinders = mViewDataBinders.remove(num);
			releaseType(viewDataBinders.getViewLayoutId());
			if (mNotifyOnChange) notifyDataSetChanged();
			return true;
		} else {
			return false;
		}
	}

	public Context getContext() {
		return mContext;
	}

	public void clear()
	{
		mData.clear();
		// One count is released per row, matching the one addType call made when each row was
		// added.
		for (ViewDataBinder<T> viewDataBinders : mViewDataBinders)
		{
			releaseType(viewDataBinders.getViewLayoutId());
		}
		mViewDataBinders.clear();

		if (mNotifyOnChange) notifyDataSetChanged();
	}
	
	public void clearData()
	{
		mData.clear();
		mViewDataBinders.clear();
		
		if (mNotifyOnChange) notifyDataSetChanged();
	}

	/**
	 * Control whether methods that change the list ({@link #add},
	 * {@link #insert}, {@link #remove}, {@link #clear}) automatically call
	 * {@link #notifyDataSetChanged}.  If set to false, caller must
	 * manually call notifyDataSetChanged() to have the changes
	 * reflected in the attached view.
	 * <p>
	 * The default is false.
	 *
	 * @param notifyOnChange if true, modifications to the list will
	 *                       automatically call {@link
	 *                       #notifyDataSetChanged}
	 */
	public void setNotifyOnChange(boolean notifyOnChange) {
		mNotifyOnChange = notifyOnChange;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Rows whose layouts share a type number are the only ones ListView will offer each
		// other's views for reuse.
		int layotId = mViewDataBinders.get(position).getViewLayoutId();
		return mLayoutToType.get(layotId).type;
	}

	@Override
	public int getViewTypeCount()
	{
		// Never reports fewer than one type, even when the adapter is empty.
		return (mLayoutToType.size() > 0) ? mLayoutToType.size() : 1;
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int i)
	{
		return mData.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup)
	{
		ViewDataBinder<T> viewDataBinders = mViewDataBinders.get(i);

		int layoutId = viewDataBinders.getViewLayoutId();
		int[] viewIds = viewDataBinders.getViewIds();

		SparseArray<View> holder = null;

		if (convertView != null)
		{
			holder = (SparseArray<View>) convertView.getTag();
			// A recycled view is kept only if its cache holds this binder's first view id;
			// otherwise it belongs to another layout and a new one is inflated. getViewIds must
			// return at least one id.
			if (holder.get(viewIds[0]) == null) convertView = null;
		}

		if (convertView == null) {
			// create view
			convertView = mLayoutInflater.inflate(layoutId, null);

			// get all views from this inflated view.
			holder = new SparseArray<View>();
			for (int viewId: viewIds) {
				View v = convertView.findViewById(viewId);
				holder.put(viewId, v);
			}
			convertView.setTag(holder);
			// prepareView runs once per inflated view, before any setViewValue, so one-time setup
			// belongs there.
			viewDataBinders.prepareView(holder);
		}

		// holder is set on both paths by here, so setViewValue runs for every row, recycled or
		// new.
		if (holder != null) {
			T data = mData.get(i);

			// set data to all views
			viewDataBinders.setViewValue(i, holder, data);
		}
		return convertView;

	}

	/**
	 * type is the layout's view type number; count is how many rows use that layout.
	 */
	private static class TypeInfo
	{
		int type;
		int count;


	}

}
