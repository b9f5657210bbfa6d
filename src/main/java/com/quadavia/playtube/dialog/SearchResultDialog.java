/*
 * Lists video search results for a query in a load-more list, starting from a list the caller
 * passes in. When that list is empty, the constructor shows a loading message and requests the
 * first page through FeedRequests.loadPagedFeed; each response appends the parsed videos to the
 * same list the adapter shows and stores the next-page token. Scrolling to the end runs LoadTask,
 * which waits, then fetches another page only when a token is held, using the current result count
 * as the offset.
 */
package com.quadavia.playtube.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadavia.playtube.R;
import com.quadavia.playtube.helper.DialogStyler;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.customize.adapter.SongRecordListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;

import java.util.ArrayList;

public class SearchResultDialog extends Dialog {
	/**
	 * Replaced in the constructor by the caller's list, so appended results go into that same list
	 * object.
	 */
	ArrayList<SongRecord> results = new ArrayList<SongRecord>();
	TextView emptyText;
	LoadMoreListView resultList;
	private SongRecordListAdapter adapter;

	Context context;
	int offset = 0;
	String query = "";

	public SearchResultDialog(Context context, String q, ArrayList<SongRecord> results,
			AdapterView.OnItemClickListener onItemClickListener, View.OnClickListener listener) {
		super(context);

		this.context = context;
		query = q;
		setContentView(R.layout.s_yo_yzm036mfwelqzavshcvtnc5r63paob0brcph);
		DialogStyler.applyStyle(this, R.drawable.j8vp_vvxkmr59dq01jtefwpgjwr3rxnuihfh6orsv, 150);
		// The title is a fixed string, a space and the query.
		setTitle(context.getString(R.string.vbmjxgy7cxu69jbd1xkt6fsh_nd9ysa1q3ssnuvz8) + " " + q);

		this.results = results;

		emptyText = (TextView) findViewById(R.id.i8r0vklz4e1z7209s_mo7vqgxldhn8tuoca17l1gi);
		resultList = (LoadMoreListView) findViewById(R.id.k5d30eknbtij2c1ed_u9ri0vff0zybflkrsmzc091);
		adapter = new SongRecordListAdapter(context, results, null, listener, 5);
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(onItemClickListener);
		resultList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				(new LoadTask()).execute();
			}
		});

		// Only an empty list triggers a fetch; with a non-empty list nextToken stays empty, so
		// load-more completes without requesting anything.
		if (this.results.size() == 0) {
			emptyText.setText(context.getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
			emptyText.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);

			loadPage(q);
		}
	}

	private void updateEmptyState() {
		if (results.size() > 0) {
			emptyText.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);
		} else {
			emptyText.setText(context.getString(R.string.f6smdzo23atrrnqsriet54qhbe7mlkq4ikyve_6wo));
			emptyText.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
		}
	}

	/**
	 * An empty token means either no response yet or no further page; LoadTask checks it before
	 * fetching.
	 */
	private String nextToken = "";

	public void loadPage(final String query) {
		FeedRequests.loadPagedFeed(context, 5, nextToken, "", new ResponseCallback() {
			public void onResult(String json) {
				nextToken = ResponseParser.parseNextToken(json);
				for (SongRecord item : ResponseParser.parseVideos(json))
					results.add(item);
				// The adapter gets the same list back and is told to redraw, then the loading
				// indicator is released and the empty state is updated.
				adapter.setItems(results);
				adapter.notifyDataSetChanged();
				resultList.onLoadMoreComplete();
				updateEmptyState();
			}

			// On failure only the message text changes; its visibility is left as it was, so it
			// shows only while the list is still hidden.
			public void onResult(int statusCode) {
				emptyText.setText(context.getString(R.string.f6smdzo23atrrnqsriet54qhbe7mlkq4ikyve_6wo));
				resultList.onLoadMoreComplete();
			}
		}, query, offset);
	}

	private class LoadTask extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				try {
					Thread.sleep(AppConstants.loadMoreDelay);
				} catch (InterruptedException e) {
				}
				// only fetch more when the last response gave a next page
				if(nextToken.length() > 0){
					// For example, with 25 results held, the next page is requested at offset 25.
					offset = results.size();
					loadPage(query);	
				}else{
					// With no next-page token there is nothing to fetch, so the indicator is
					// released at once.
					resultList.onLoadMoreComplete();	
				}		
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void response) {
			finishLoad(response);
		}

		protected void finishLoad(Void response) {
			// Runs on the UI thread after the background step so the list shows whatever was
			// appended.
			adapter.notifyDataSetChanged();
			super.onPostExecute(response);
		}

		@Override
		protected void onCancelled() {
			// A cancelled task releases the indicator so load-more can trigger again.
			resultList.onLoadMoreComplete();
		}
	}
}
