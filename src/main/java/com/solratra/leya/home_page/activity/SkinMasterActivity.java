/*
 * Shows one paged, pull-to-refresh list whose source is picked by the TYPE intent extra. Type 0
 * loads products with empty category and brand filters, types 1 and 2 load recommendation lists
 * with flags 1 and 4, and type 3 loads skin-master categories with their articles. onRefresh
 * resets the page and onLoadmore advances it, then both call the same fetch method. That method's
 * callback fills the shared recommendList, which the adapter built in setAdapter renders as a
 * category card with nested articles for type 3 and as a product card otherwise.
 */
package com.solratra.leya.home_page.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.solratra.leya.R;
import com.solratra.leya.base.base_activity.BaseListActivity;
import com.solratra.leya.home_page.entity.HotBeautyBean;
import com.solratra.leya.home_page.entity.RecommendListBean;
import com.solratra.leya.home_page.entity.SkinMasterBean;
import com.solratra.leya.utils.AppUtil;
import com.solratra.leya.utils.UIHelper;
import com.solratra.leya.utils.image.ImageUtils;
import com.solratra.leya.utils.net.HubRequestHelper;
import com.solratra.leya.utils.net.entity.ResultStatusBean;
import com.solratra.leya.utils.toast.ToastHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SkinMasterActivity extends BaseListActivity implements View.OnClickListener
{

	/**
	 * Raw list shared by the adapter and every fetch callback. It holds SkinMasterBean items for
	 * type 3 and RecommendListBean items otherwise, so the adapter and the fetch must follow the
	 * same type.
	 */
	private List recommendList;

	/**
	 * Read from the TYPE extra in setAdapter. Values outside 0 to 3 still get a product adapter
	 * but trigger no fetch, so the list stays empty.
	 */
	private int type;

	@Override
	protected boolean isImmerse()
	{
		return false;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActionBar(R.layout.activity_actionbar);
		getActionBarLayout().findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		getActionBarLayout().findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView) getActionBarLayout().findViewById(R.id.tv_title)).setText("");
		setBackgroundColor(getResources().getColor(R.color.color_f2f2f2));
		setNoDataText(getResources().getString(R.string.no_more_goods));
		// Type 3 gets the data-error picture for its empty state; every other type gets the
		// empty-goods picture.
		setNoDataImageRes(type==3 ? R.mipmap.all_data_error_ic : R.mipmap.refund_empty_goods_ic);
		autoRefresh();
	}

	@Override
	protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration()
	{
		return null;
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout)
	{
		super.onRefresh(refreshlayout);
		// The page goes back to the first one before fetching, so the callback sees isFirstPage
		// and replaces the list instead of appending to it.
		resetPage();
		if (type == 0)
		{
			getProductList("", "");
		}
		else if (type == 1)
		{
			getRecommendList(1);
		}
		else if (type == 2)
		{
			getRecommendList(4);
		}
		else if (type == 3)
		{
			skin_master();
		}
	}

	@Override
	public void onLoadmore(RefreshLayout refreshlayout)
	{
		super.onLoadmore(refreshlayout);
		// The page is advanced before the fetch, and onFail steps it back if the request fails.
		setNextPage();
		if (type == 0)
		{
			getProductList("", "");
		}
		else if (type == 1)
		{
			getRecommendList(1);
		}
		else if (type == 2)
		{
			getRecommendList(4);
		}
		else if (type == 3)
		{
			skin_master();
		}
	}

	@Override
	protected RecyclerView.Adapter setAdapter()
	{
		type = getIntent().getIntExtra("TYPE", 0);
		recommendList = new ArrayList();
		if (type == 3)
		{
			return new CommonAdapter<SkinMasterBean>(this, R.layout.item_skin_master, recommendList)
			{
				@Override
				protected void convert(ViewHolder holder, SkinMasterBean bean, int position)
				{
					// The layout manager is installed only when the inner RecyclerView has none,
					// so a rebound row keeps its manager. The inner adapter is replaced on every
					// bind with the current bean's articles.
					if (((RecyclerView) holder.getView(R.id.recyclerView)).getLayoutManager() == null)
					{
						((RecyclerView) holder.getView(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(SkinMasterActivity.this));
					}
					((RecyclerView) holder.getView(R.id.recyclerView)).setAdapter(new CommonAdapter<HotBeautyBean>(SkinMasterActivity.this, R.layout.item_skin_master_body, bean.getArticles())
					{
						@Override
						protected void convert(ViewHolder holder, HotBeautyBean bean1, int position)
						{
							// The divider is hidden only under the last article: with three
							// articles, positions 0 and 1 show it and position 2 does not.
							holder.setVisible(R.id.line, position != bean.getArticles().size() - 1);
							holder.setText(R.id.tv_msg, bean1.getTitle());
							// Thumbnails are decoded at 70 dp square. Tapping an article opens its
							// content URL in the web view screen.
							ImageUtils.showResizeImg(Uri.parse(bean1.getImageUrl()), holder.getView(R.id.sd_img), AppUtil.dip2px(SkinMasterActivity.this, 70), AppUtil.dip2px(SkinMasterActivity.this, 70));
							holder.getView(R.id.rl_article_root).setOnClickListener(view -> UIHelper.showWebViewActivity(SkinMasterActivity.this, bean1.getContentUrl(), ""));
						}
					});
					holder.setText(R.id.tv_article_title, bean.getCategory());
				}
			};
		}
		else
		{
			return new CommonAdapter<RecommendListBean>(this, R.layout.item_category_list, recommendList)
			{
				@Override
				protected void convert(ViewHolder holder, RecommendListBean bean, int position)
				{
					// The product image is decoded at 120 dp square.
					ImageUtils.showResizeImg(Uri.parse(bean.getImage()), holder.getView(R.id.sd_user), AppUtil.dip2px(SkinMasterActivity.this, 120), AppUtil.dip2px(SkinMasterActivity.this, 120));
					holder.setText(R.id.tv_title, bean.getName());
					holder.setText(R.id.tv_subtitle, bean.getShortDescription());
					holder.setText(R.id.tv_product_price, getResources().getString(R.string.price, bean.getMinPrice()));
					// The second price shows only when the max price string differs from the min.
					// For example, min 99 and max 129 shows both prices with 129 struck through,
					// while equal strings hide it.
					holder.setVisible(R.id.tv_product_max_price, !bean.getMaxPrice().equals(bean.getMinPrice()));
					holder.setText(R.id.tv_product_max_price, getResources().getString(R.string.price, bean.getMaxPrice()));
					((TextView) holder.getView(R.id.tv_product_max_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					holder.getView(R.id.rl_root).setOnClickListener(view -> UIHelper.showGoodsDetailActivity(SkinMasterActivity.this, bean.getId()));
				}
			};
		}
	}

	@Override
	protected RecyclerView.LayoutManager setRecyclerViewLayoutManager()
	{
		return new LinearLayoutManager(this);
	}

	private void skin_master()
	{
		HubRequestHelper.skin_master(this, getPage(), getSize(), new HubRequestHelper.OnDataBack<List<SkinMasterBean>>()
		{
			@Override
			public void onData(@NonNull List<SkinMasterBean> data, Boolean morePagers, String totally)
			{
				// A null data list leaves the current items untouched, but paging, the empty view
				// and the spinners are still updated.
				if (data != null)
				{
					if (isFirstPage())
					{
						recommendList.clear();
					}
					recommendList.addAll(data);
				}
				setMorePagers(morePagers);
				// The empty view follows the whole list, not this page, so an empty later page
				// keeps earlier items on screen.
				setNoDataView(recommendList.size() == 0);
				// Both spinners are stopped whichever gesture started the call.
				finishRefresh();
				finishLoadmore();
				notifyAdapter();
			}

			@Override
			public void onFail(ResultStatusBean resultStatusBean)
			{
				// On failure the list is kept, a failed next page is asked for again on the next
				// load-more, and the spinners stop.
				setPreviousPage();
				ToastHelper.showToast(SkinMasterActivity.this, resultStatusBean.getMessage());
				finishRefresh();
				finishLoadmore();
				notifyAdapter();
			}
		});
	}

	/**
	 * Uses the same paging callback as skin_master, with flag choosing the list: type 1 passes 1
	 * and type 2 passes 4.
	 */
	private void getRecommendList(int flag)
	{
		HubRequestHelper.getRecommendList(this, flag, getPage(), getSize(), new HubRequestHelper.OnDataBack<List<RecommendListBean>>()
		{
			@Override
			public void onData(@NonNull List<RecommendListBean> data, Boolean morePagers, String totally)
			{
				if (data != null)
				{
					if (isFirstPage())
					{
						recommendList.clear();
					}
					recommendList.addAll(data);
				}
				setMorePagers(morePagers);
				setNoDataView(recommendList.size() == 0);
				finishRefresh();
				finishLoadmore();
				notifyAdapter();
			}

			@Override
			public void onFail(ResultStatusBean resultStatusBean)
			{
				setPreviousPage();
				ToastHelper.showToast(SkinMasterActivity.this, resultStatusBean.getMessage());
				finishRefresh();
				finishLoadmore();
				notifyAdapter();
			}
		});
	}

	private void getProductList(String categoryId, String brandId)
	{
		// Type 0, the only caller, passes empty category and brand ids.
		HubRequestHelper.getProductList(this, categoryId, brandId, getPage(), getSize(), new HubRequestHelper.OnDataBack<List<RecommendListBean>>()
		{

			@Override
			public void onData(@NonNull List<RecommendListBean> data, Boolean morePagers, String totally)
			{
				if (data != null)
				{
					if (isFirstPage())
					{
						recommendList.clear();
					}
					recommendList.addAll(data);
				}
				setMorePagers(morePagers);
				setNoDataView(recommendList.size() == 0);
				finishRefresh();
				finishLoadmore();
				notifyAdapter();
			}

			@Override
			public void onFail(ResultStatusBean resultStatusBean)
			{
				setPreviousPage();
				ToastHelper.showToast(SkinMasterActivity.this, resultStatusBean.getMessage());
				finishRefresh();
				finishLoadmore();
				notifyAdapter();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// Only the action bar back arrow is registered with this listener, and tapping it closes
		// the screen.
		if (v.getId() == R.id.iv_back)
		{
			finish();
		}
	}
}
