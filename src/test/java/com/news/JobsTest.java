/*
 * Drives HomeActivity and the screens it opens through Robolectric, checking what reaches the
 * views from the records served by AppTest's server. Tests change replies by writing or deleting
 * files under records, or make every request fail by stopping the server. The private helpers find
 * a channel page's list by its pager fragment tag, unwrap a list's header and footer rows, wait
 * until a list has an adapter, open the WeChat screen, tap the footer and build WeChat records one
 * JSON object per line.
 */
package com.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

import com.example.juhetoutiao.R;
import com.example.juhetoutiao.yxapi.YXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.news.adapter.MyOthersPagerAdapter;
import com.news.adapter.TopNewsAdapter;
import com.news.application.XinWenApplication;
import com.news.juhetoutiao.HomeActivity;
import com.news.juhetoutiao.NewsDetailActivity;
import com.news.ui.SpiltPageListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class JobsTest extends AppTest {

	private static PullToRefreshListView channel(HomeActivity activity, int position) {
		// FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + position;
		// only pages the pager has already created are found, which at start are page 0 and its
		// neighbour.
		return (PullToRefreshListView) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_news + ":" + position).getView()
				.findViewById(R.id.pull_refresh_list);
	}

	/** The adapter behind a list's header and footer rows, once it has one. */
	private static Adapter rows(ListView list) {
		// The cast holds because these lists carry header or footer views, so ListView wraps their
		// adapter; null means no adapter has been set yet.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static Adapter loaded(PullToRefreshListView page) throws InterruptedException {
		// A channel's adapter is set only once its first reply is parsed.
		waitFor(() -> rows(page.getRefreshableView()) != null);
		return rows(page.getRefreshableView());
	}

	@Test
	public void startShowsChannelsAndTheFirstChannelsRows() throws Exception {
		// The manifest's application class is created before any activity.
		assertTrue(RuntimeEnvironment.getApplication() instanceof XinWenApplication);
		// setup() takes the activity through create, start, resume and visible, so the pager
		// builds its first pages.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity activity = controller.get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_news);
		List<CharSequence> titles = new ArrayList<>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			titles.add(pager.getAdapter().getPageTitle(i));
		}
		// Titles follow the channel_names order.
		assertEquals(List.of("头条", "社会", "国内", "国际", "娱乐", "体育", "军事", "科技", "财经", "时尚"), titles);
		Adapter rows = loaded(channel(activity, 0));
		assertTrue(rows instanceof TopNewsAdapter);
		// The served top records hold three items.
		assertEquals(3, rows.getCount());
		assertEquals("城市地铁新线路今日开通", text(rows, 0, R.id.tv_news_title));
		assertEquals("图书馆延长周末开放时间", text(rows, 2, R.id.tv_news_title));
		// A rotation recreates the channel pages, which must still know their channel.
		assertEquals("图书馆延长周末开放时间", text(loaded(channel(controller.recreate().get(), 0)), 2, R.id.tv_news_title));
	}

	@Test
	public void channelListsItsRecordsAndLaterFromTheCache() throws Exception {
		// The second visit finds the server stopped and rebuilds the rows from the channel's cache.
		for (int visit = 0; visit < 2; visit++) {
			// A new activity on each visit, so the second one fetches anew.
			Adapter rows = loaded(channel(Robolectric.setupActivity(HomeActivity.class), 1));
			assertTrue(rows instanceof MyOthersPagerAdapter);
			assertEquals(2, rows.getCount());
			assertEquals("社区食堂开到家门口", text(rows, 0, R.id.tv_news_title));
			assertEquals("民生新闻", text(rows, 0, R.id.tv_author_name));
			assertEquals("2026-12-11 16:20", text(rows, 1, R.id.tv_news_date));
			// Stopping here makes the second visit's request fail.
			server.stop(0);
		}
	}

	@Test
	public void pullRefetchesAndTheMenuSwitchesTheSounds() throws Exception {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		PullToRefreshListView page = channel(activity, 0);
		loaded(page);
		// Reports an idle scroll with all three rows on screen; the page answers with the
		// no-more-data toast.
		page.onScrollStateChanged(page.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		// The pull event listener is set while "isOpen" is on, which is its default.
		assertNotNull(ReflectionHelpers.getField(page, "mOnPullEventListener"));
		// Replaces the top channel's records with one item, so the next fetch returns one row.
		Files.writeString(records.resolve("toutiao/top.json"), "{\"title\":\"刷新后的新闻\",\"url\":\"http://mini.example.com/new.html\"}\n");
		pull(page);
		// The list keeps its three old rows until the refetch is parsed.
		waitFor(() -> rows(page.getRefreshableView()).getCount() == 1);
		assertEquals("刷新后的新闻", text(rows(page.getRefreshableView()), 0, R.id.tv_news_title));
		TextView label = (TextView) page.findViewById(R.id.pull_to_refresh_sub_text);
		// After the refresh the sub text begins with the last-refresh-time prefix.
		assertTrue(label.getText().toString().startsWith("上次刷新时间"));

		// Menu.FIRST is the sound item; clicking it flips the stored true to false.
		shadowOf(activity).clickMenuItem(Menu.FIRST);
		assertFalse(activity.getSharedPreferences("MusicSound", Context.MODE_PRIVATE).getBoolean("isOpen", true));
		HomeActivity silent = Robolectric.setupActivity(HomeActivity.class);
		// A page created while the sound is off gets no pull event listener.
		assertNull(ReflectionHelpers.getField(channel(silent, 0), "mOnPullEventListener"));
		shadowOf(silent).clickMenuItem(Menu.FIRST);
		// Both activities use the same "MusicSound" file, so the flip made through silent reads
		// back here.
		assertTrue(activity.getSharedPreferences("MusicSound", Context.MODE_PRIVATE).getBoolean("isOpen", false));
		assertNotNull(ReflectionHelpers.getField(channel(Robolectric.setupActivity(HomeActivity.class), 0), "mOnPullEventListener"));
	}

	@Test
	public void tappingANewsRowOpensItsArticle() throws Exception {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		PullToRefreshListView page = channel(activity, 0);
		loaded(page);
		// Adapter position 1 is the first data row, after the list's header row; its article is
		// the first top record's.
		page.getRefreshableView().performItemClick(null, 1, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://mini.example.com/top1.html", intent.getStringExtra("url"));
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		// NewsDetailActivity sets its WebView as the whole content, so it is the first child of
		// android.R.id.content.
		WebView web = (WebView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		// The shadow records the URL passed to loadUrl without loading it.
		assertEquals("http://mini.example.com/top1.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void weixinRefreshesByItselfLoadsMoreAndOpensArticles() throws Exception {
		// 200 records fill the four pages of 50 that WXAdapter reads as json1 to json4.
		writeWeixinRecords(200);
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		SpiltPageListView list = weixin(activity);
		// The list starts refreshing by itself once laid out, and this footer tap comes before any
		// rows exist, so it gets the no-data toast.
		loadMore(list);
		assertEquals("没有数据，请刷新获取数据", ShadowToast.getTextOfLatestToast());
		// A refresh shows the first ten rows.
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals("文章1", text(rows(list), 0, R.id.tv_wx_title));
		assertEquals("号10", text(rows(list), 9, R.id.tv_wx_source));
		loadMore(list);
		// Checked without waiting: load more adds ten rows from pages already fetched, with no
		// request.
		assertEquals(20, rows(list).getCount());
		assertEquals("文章20", text(rows(list), 19, R.id.tv_wx_title));
		// Eighteen more taps take the count from 20 to 200.
		for (int shown = 20; shown < 200; shown += 10) {
			loadMore(list);
		}
		assertEquals("文章200", text(rows(list), 199, R.id.tv_wx_title));
		// At 200 the tap adds nothing and toasts that no more data exists.
		loadMore(list);
		assertEquals(200, rows(list).getCount());
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		// Position 2 is the second data row, behind the header at 0, so article 2 opens.
		list.performItemClick(null, 2, 0);
		assertEquals("http://weixin.example.com/2", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
		// After a refresh brings other articles, a tap opens the row's new article.
		List<String> reversed = Files.readAllLines(records.resolve("weixin.json"));
		Collections.reverse(reversed);
		// Reversed lines put article 200 first, so after the refresh position 2 holds article 199.
		Files.write(records.resolve("weixin.json"), reversed);
		pull(list);
		waitFor(() -> rows(list).getCount() == 10 && text(rows(list), 0, R.id.tv_wx_title).equals("文章200"));
		list.performItemClick(null, 2, 0);
		assertEquals("http://weixin.example.com/199", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void weixinErrorsAndMissingPagesStopTheSpinnerAndKeepThePageWorking() throws Exception {
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		SpiltPageListView list = weixin(activity);
		// Adapter position 0 is the header TextView itself, so its text shows the refresh state.
		TextView header = (TextView) list.getAdapter().getView(0, null, list);
		// The server holds no WeChat records, so every page answers an error_code. The list
		// starts its refresh when laid out.
		waitFor(() -> list.getHeight() > 0 && header.getText().equals("下拉刷新"));
		loadMore(list);
		// The rows adapter exists but holds no rows, and the footer tap adds none.
		assertEquals(0, rows(list).getCount());
		server.stop(0);
		pull(list);
		// With the server down the refresh must still end and reset the header.
		waitFor(() -> header.getText().equals("下拉刷新"));
		// Only page one was saved: it is shown, taps and load more use it alone.
		String page = weixinRecords(10).stream().collect(Collectors.joining(",", "{\"error_code\":0,\"result\":{\"list\":[", "]}}"));
		activity.getSharedPreferences("weixin", Context.MODE_PRIVATE).edit().putString("json1", page).commit();
		// The server is still down, so this refresh reads the saved page.
		pull(list);
		waitFor(() -> header.getText().equals("下拉刷新"));
		assertEquals("文章1", text(rows(list), 0, R.id.tv_wx_title));
		list.performItemClick(null, 2, 0);
		assertEquals("http://weixin.example.com/2", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
		// Five taps leave ten rows, since no other page is saved.
		for (int i = 0; i < 5; i++) {
			loadMore(list);
		}
		assertEquals(10, rows(list).getCount());
	}

	private static SpiltPageListView weixin(HomeActivity activity) {
		activity.findViewById(R.id.btn_weixin).performClick();
		// commit() only schedules the fragment, so it is run here before its list is looked up.
		activity.getSupportFragmentManager().executePendingTransactions();
		return (SpiltPageListView) activity.findViewById(R.id.mListView);
	}

	private void writeWeixinRecords(int count) throws IOException {
		Files.write(records.resolve("weixin.json"), weixinRecords(count));
	}

	private static List<String> weixinRecords(int count) {
		return IntStream.rangeClosed(1, count).mapToObj(i -> "{\"title\":\"文章" + i + "\",\"source\":\"号" + i
				+ "\",\"url\":\"http://weixin.example.com/" + i + "\"}").collect(Collectors.toList());
	}

	private static void loadMore(ListView list) {
		// The last adapter position is the footer, whose click listener starts a load.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	@Test
	public void jokesShowTheCarouselAndTheListOrANetworkError() throws Exception {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity activity = controller.get();
		activity.findViewById(R.id.btn_xiaohua).performClick();
		// The jokes fragment's views appear once its transaction runs.
		waitFor(() -> activity.findViewById(R.id.tv_main) != null);
		TextView caption = (TextView) activity.findViewById(R.id.tv_main);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Waits for the first caption and for the first page's image to arrive from the server.
		waitFor(() -> "猫咪第一次见到雪".equals(caption.getText().toString()) && pager.getChildCount() > 0
				&& ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		assertEquals(0xFFD03030, ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getPixel(0, 0));
		// Two seconds of main-looper time move the carousel one page, and the caption follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("小狗学会了开门", caption.getText().toString());
		PullToRefreshListView jokes = (PullToRefreshListView) activity.findViewById(R.id.fl_container).findViewById(R.id.pull_refresh_list);
		// Two text jokes fill the pull-to-refresh list in the frame.
		waitFor(() -> rows(jokes.getRefreshableView()).getCount() == 2);
		assertTrue(text(rows(jokes.getRefreshableView()), 1, R.id.tv_content).startsWith("我：医生"));

		// The carousel rests while stopped, and starting again reloads it with one loop running.
		controller.pause().stop();
		// Four seconds pass while stopped, yet the page stays at 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, pager.getCurrentItem());
		controller.restart().resume();
		// Starting again reloads the carousel back to page 0.
		waitFor(() -> pager.getCurrentItem() == 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds then move it exactly one page, so only one loop runs.
		assertEquals(1, pager.getCurrentItem());

		// Error replies keep the list and show the network error.
		Files.delete(records.resolve("joke_img.json"));
		Files.delete(records.resolve("joke_text.json"));
		pull(jokes);
		// The refresh ends though both replies are errors.
		waitFor(() -> !jokes.isRefreshing());
		assertEquals(2, rows(jokes.getRefreshableView()).getCount());
		controller.pause().stop().restart().resume();
		// Restarting refetches the carousel, and the error shows as a toast.
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		server.stop(0);
		pull(jokes);
		// With the server stopped the refresh starts at once and ends when the request fails.
		assertTrue(jokes.isRefreshing());
		waitFor(() -> !jokes.isRefreshing());
		// A new jokes fragment fetches again and reports the failure.
		activity.findViewById(R.id.btn_xiaohua).performClick();
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void almanacShowsTodayOrANetworkError() throws Exception {
		// Month and day without zero padding, the form used for the calendar record's file name
		// and its date field.
		String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
		HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
		// With no record for today the server answers an error_code.
		activity.findViewById(R.id.btn_currentday).performClick();
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		// Writes today's record so the next fetch succeeds.
		Files.createDirectories(records.resolve("calendar"));
		Files.writeString(records.resolve("calendar/" + today + ".json"), "{\"suit\":\"嫁娶\",\"avoid\":\"动土\",\"lunar\":\"十月廿三\","
				+ "\"lunarYear\":\"丙午年\",\"animalsYear\":\"马\",\"date\":\"" + today + "\",\"weekday\":\"星期六\"}\n");
		// Each click builds a new almanac fragment that fetches again.
		activity.findViewById(R.id.btn_currentday).performClick();
		waitFor(() -> activity.findViewById(R.id.tv_week) != null
				&& "星期六".equals(((TextView) activity.findViewById(R.id.tv_week)).getText().toString()));
		// ids and shown pair up by index; tv_shengxiao shows the animal year.
		int[] ids = {R.id.tv_suit, R.id.tv_avoid, R.id.tv_lunar, R.id.tv_lunar_year, R.id.tv_shengxiao, R.id.tv_date};
		String[] shown = {"嫁娶", "动土", "十月廿三", "丙午年", "马", today};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], ((TextView) activity.findViewById(ids[i])).getText().toString());
		}
		// The stopped server makes the next almanac fetch fail.
		server.stop(0);
		activity.findViewById(R.id.btn_currentday).performClick();
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void yixinReturnTakesTheMessage() {
		Intent intent = new Intent().putExtra(YixinHandlerActivity.EXTRA_MESSAGE, new YXMessage());
		// YXEntryActivity finishes once it has the message extra.
		assertTrue(Robolectric.buildActivity(YXEntryActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void failedChannelFetchKeepsTheRows() throws Exception {
		PullToRefreshListView page = channel(Robolectric.setupActivity(HomeActivity.class), 0);
		loaded(page);
		server.stop(0);
		pull(page);
		// The refresh is under way right after the pull.
		assertTrue(page.isRefreshing());
		// Real time lets the background fetch fail, then the main looper runs whatever it posted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// GetDataTask sends nothing on a failed fetch, so the three rows stay.
		assertEquals(3, rows(page.getRefreshableView()).getCount());
	}

	@Test
	public void failedWeixinPagesFallBackToThoseSavedOnPause() throws Exception {
		writeWeixinRecords(10);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity activity = controller.get();
		SpiltPageListView list = weixin(activity);
		waitFor(() -> rows(list).getCount() == 10);
		// A pause and resume between the load and the failure; the pages saved then serve the
		// failed refresh.
		controller.pause().resume();
		server.stop(0);
		pull(list);
		TextView header = (TextView) list.getAdapter().getView(0, null, list);
		// The header switches to the refreshing text at once, before the request fails.
		assertEquals("正在刷新…", header.getText().toString());
		waitFor(() -> header.getText().equals("下拉刷新"));
		assertEquals(10, rows(list).getCount());
		// The rows come back from the saved pages.
		assertEquals("文章1", text(rows(list), 0, R.id.tv_wx_title));
	}
}
