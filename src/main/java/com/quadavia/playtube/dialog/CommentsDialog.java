/*
 * Shows one video at the top and a paged list of its comments below, fetched through
 * FeedRequests.loadComments. The constructor finds the views, wires the comment adapter and
 * load-more listener, then calls refresh to request the first page. Each response appends the
 * parsed comments to the shared comments list, stores the next-page token and switches between the
 * status text and the list. Scrolling to the end runs LoadTask, which waits, sets offset to the
 * current comment count and requests another page with the stored token.
 */
package com.quadavia.playtube.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadavia.playtube.R;
import com.quadavia.playtube.config.AppConstants;
import com.quadavia.playtube.customize.adapter.CommentListAdapter;
import com.quadavia.playtube.customize.adapter.SongRecordListAdapter;
import com.quadavia.playtube.customize.loadmore.LoadMoreListView;
import com.quadavia.playtube.model.Metadata;
import com.quadavia.playtube.model.SongRecord;
import com.quadavia.playtube.util.FeedRequests;
import com.quadavia.playtube.util.ResponseCallback;
import com.quadavia.playtube.util.ResponseParser;
import com.quadavia.playtube.util.ToastUtils;

import java.util.ArrayList;

public class CommentsDialog extends Dialog {

	private Context context;

	protected View headerView;
	/**
	 * Shared with commentAdapter; responses only append to it, and its size drives both the empty
	 * state and the next offset.
	 */
	ArrayList<Metadata> comments = new ArrayList<Metadata>();

	private ArrayList<SongRecord> videoItems = new ArrayList<SongRecord>();
	private SongRecordListAdapter videoAdapter;
	TextView statusText, countText;
	ListView listView;
	private CommentListAdapter commentAdapter;
	LoadMoreListView loadMoreList;
	/**
	 * Sent with every request; LoadTask sets it to the number of comments already held before
	 * asking for more.
	 */
	int offset = 0;

	SongRecord video = new SongRecord();

	/**
	 * Empty until the first response arrives; each response replaces it with the token parsed from
	 * that response, which the next request sends.
	 */
	private String nextPageToken = "";
	private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			(new LoadTask()).execute(new Void[0]);
		}
	};

	public CommentsDialog(Context context, SongRecord video) {
		super(context);
		this.context = context;
		setContentView(R.layout.t65gsu0nf44bfk1j7i4g3pjgcedbhz0sti4p5pj4s);
		headerView = getLayoutInflater().inflate(R.layout.aetzze8hpfcylbykkewo72w7f2gidprk20to1f565, null);
		this.video = video;

		setTitle(context.getString(R.string.ujwkp8d68mq3n16miopg0tpy6u01zv05fqvbd4iuq));

		statusText = (TextView) findViewById(R.id.oera_8jv6mg85onuxpbycnxukt8ztpcso2u_vmcd8);
		countText = (TextView) findViewById(R.id.hvnopk4e1cyuet5fe7c1m03m44b97v3dt_85ehbma);

		// The single video is wrapped in a one-item list so the list adapter can show it above the
		// comments.
		videoItems.add(video);

		listView = (ListView) findViewById(R.id.q33r5j5ui9bsaitpi5xmv9k0zx8ydp2slni860i9_);
		videoAdapter = new SongRecordListAdapter(context, videoItems, null, null, -1);
		listView.setAdapter(videoAdapter);
		loadMoreList = (LoadMoreListView) findViewById(R.id.ag7iwhvnrc6n02hsyd40colozzk7_03jf26ndi95g);

		commentAdapter = new CommentListAdapter(context, comments);

		loadMoreList.setAdapter(commentAdapter);
		loadMoreList.addHeaderView(headerView);
		loadMoreList.setOnLoadMoreListener(loadMoreListener);

		// Runs last because refresh uses statusText and loadMoreList, which must already be found.
		refresh();
	}

	private void refresh() {
		statusText.setText(context.getString(R.string.lxnsr6zjs9v8ej4c7j1nt48uuamz1y_9agk6oc33x));
		loadMoreList.setVisibility(View.GONE);
		// On a new dialog the token is still empty, so the first page is requested; with a token
		// already held, only the loading indicator is cleared.
		if (nextPageToken.length() == 0) {
			loadPage(video.getSongId());
		} else {
			loadMoreList.onLoadMoreComplete();
		}
	}

	/**
	 * Called from both callbacks, so the list redraws and the load-more indicator is released
	 * whether the request succeeded or failed.
	 */
	public void onDataChanged() {
		commentAdapter.notifyDataSetChanged();
		loadMoreList.onLoadMoreComplete();
	}

	// Loads the next page of comments on the given video
	public void loadPage(String videoId) {
		FeedRequests.loadComments(context, nextPageToken, new ResponseCallback() {
			public void onResult(String response) {
				// The token is stored before the comments are appended, so a later LoadTask asks
				// for the page after this one.
				nextPageToken = ResponseParser.parseNextToken(response);
				ArrayList<Metadata> receivedValues = ResponseParser.parseComments(response);
				for (int i = 0; i < receivedValues.size(); i++) {
					Metadata entry = receivedValues.get(i);
					comments.add(entry);
				}
				updateEmptyState();
				onDataChanged();

			}

			// On failure the comments already held are kept, a toast is shown and the indicator is
			// released so scrolling can ask again.
			public void onResult(int errorCode) {
				updateEmptyState();

				ToastUtils.showEmptyToast(context,
						context.getString(R.string.nfxyab9at8wueoc1siphhq1a5_1vn0_80__k9f48q));
				onDataChanged();

			}
		}, videoId, offset);

	}

	/**
	 * The status text and the comment list are shown one at a time: the list once at least one
	 * comment is held, otherwise the empty message.
	 */
	private void updateEmptyState() {
		if (comments.size() > 0) {

			statusText.setVisibility(View.GONE);
			loadMoreList.setVisibility(View.VISIBLE);
		} else {
			statusText.setText(context.getString(R.string.ocx2i05tgeaa3oxd2f8v8z054tip3suiq3xi4n_oc));
			statusText.setVisibility(View.VISIBLE);
			loadMoreList.setVisibility(View.GONE);
		}
	}

	private class LoadTask extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				try {
					Thread.sleep(AppConstants.loadMoreDelay);
				} catch (InterruptedException e) {
				}
				// For example, after two pages of 20 comments the next request goes out with
				// offset 40.
				offset = comments.size();
				loadPage(video.getSongId());

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void response) {
			finishLoad(response);
		}

		protected void finishLoad(Void response) {
			// onPostExecute runs on the UI thread, so the adapter is refreshed there after the
			// background step.
			commentAdapter.notifyDataSetChanged();
			super.onPostExecute(response);
		}

		@Override
		protected void onCancelled() {
			// A cancelled task still releases the load-more indicator so the list can trigger
			// again.
			loadMoreList.onLoadMoreComplete();
		}
	}

}
