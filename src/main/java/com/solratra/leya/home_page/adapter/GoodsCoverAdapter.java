/*
 * Renders a product's option sheet as a mixed list: each RecommendSpecificationsBean row becomes a
 * flow of selectable value tags, and the GoodsCountBean row becomes a quantity editor. A tag tap
 * edits selection and shown flags directly on the beans reached through recommendListBean, so
 * setRecommendListBean must be called before any tap. After each tap the adapter looks up the
 * selected product and caps the quantity in the last data item to its stock. It then posts the
 * product on the EventBus and redraws every row from the updated flags.
 */
package com.solratra.leya.home_page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solratra.leya.R;
import com.solratra.leya.home_page.entity.GoodsCountBean;
import com.solratra.leya.home_page.entity.RecommendListBean;
import com.solratra.leya.home_page.entity.RecommendProductBean;
import com.solratra.leya.home_page.entity.RecommendSpecificationValuesBean;
import com.solratra.leya.home_page.entity.RecommendSpecificationsBean;
import com.solratra.leya.utils.EventBusNotice;
import com.solratra.leya.utils.view.CountEditView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GoodsCoverAdapter extends MultiItemTypeAdapter
{
	private Context context;

    public GoodsCoverAdapter(Context context, List datas)
    {
        super(context, datas);
        this.context=context;
        addItemViewDelegate(new PropertyDelegate());
        addItemViewDelegate(new CountDelegate());
    }

	/**
	 * Supplies the specifications, the choice list and the selected product. The click handler and
	 * setItems use it without a null check.
	 */
	private RecommendListBean recommendListBean;

	public void setRecommendListBean(RecommendListBean recommendListBean)
	{
		this.recommendListBean = recommendListBean;
	}

	public class PropertyDelegate<T> implements ItemViewDelegate<T>
	{

		@Override
		public int getItemViewLayoutId()
		{
			return R.layout.item_goods_property;
		}

		@Override
		public boolean isForViewType(T item, int position)
		{
			return item instanceof RecommendSpecificationsBean;
		}

		@Override
		public void convert(ViewHolder holder, T t, int i)
		{
			// Holders of this type stay out of recycling, so each holder keeps the tag adapter it
			// first built, and later binds only call onChanged to redraw from the flags.
			holder.setIsRecyclable(false);
			RecommendSpecificationsBean bean = (RecommendSpecificationsBean) t;
			holder.setText(R.id.tv_property_name, bean.getName());
			if(((TagFlowLayout) holder.getView(R.id.fl_property)).getAdapter()==null)
			{
				((TagFlowLayout) holder.getView(R.id.fl_property)).setAdapter(new TagAdapter<RecommendSpecificationValuesBean>(bean.getSpecificationValues())
				{
					@Override
					public View getView(FlowLayout parent, int position, RecommendSpecificationValuesBean valuesBean)
					{
						View view = LayoutInflater.from(context).inflate(R.layout.item_tag_2, parent, false);
						TextView textView = view.findViewById(R.id.tv_tag);
						textView.setText(valuesBean.getValue());
						// A shown, selected value is red with a stroke; a shown, unselected value
						// uses the tag selector; a hidden value gets a dashed gray border and is
						// never marked selected.
						if (valuesBean.isShown())
						{
							if (valuesBean.isSelected())
							{
								textView.setSelected(true);
								textView.setTextColor(context.getResources().getColor(R.color.color_b4282d));
								textView.setBackgroundResource(R.drawable.rounded_corner_stroke_red_bg);
							}
							else
							{
								textView.setSelected(false);
								textView.setTextColor(context.getResources().getColor(R.color.black));
								textView.setBackgroundResource(R.drawable.tag_bg_selector);
							}
						}
						else
						{
							textView.setTextColor(context.getResources().getColor(R.color.black));
							textView.setBackgroundResource(R.drawable.round_corner_dash_gray_bg);
							textView.setSelected(false);
						}
						return view;
					}
				});
			}
			else
			{
				((TagFlowLayout) holder.getView(R.id.fl_property)).onChanged();
			}
			((TagFlowLayout) holder.getView(R.id.fl_property)).setOnTagClickListener((view, position, parent) ->
			{
				RecommendSpecificationValuesBean valuesBean = bean.getSpecificationValues().get(position);
				// Taps on hidden values change nothing, though the tap is still reported as
				// handled.
				if (valuesBean.isShown())
				{
					if (valuesBean.isSelected())
					{
						valuesBean.setSelected(false);
						recommendListBean.minChoiceList(valuesBean.getId());
						unlockItem(valuesBean);
						for (String name : recommendListBean.getChoiceList())
						{
							lockItem(recommendListBean.getValuesBean(name));
						}
					}
					else
					{
						// Selecting first clears any other selected value in this row. The row
						// position i is used as the index into getSpecifications, so the
						// specification rows must come first and in the same order.
						setAllDataSelectFalse(i);
						valuesBean.setSelected(true);
						recommendListBean.addChoiceList(valuesBean.getId());
						lockItem(valuesBean);
					}
					RecommendProductBean recommendProductBean=recommendListBean.getSelectedProdeut();
					// The last data item is treated as the count row: its max becomes the stock,
					// and a higher count is lowered, so a count of 5 with stock 3 becomes 3.
					if(recommendProductBean!=null)
					{
						((GoodsCountBean) getDatas().get(getItemCount() - 1)).setMaxCount(Integer.valueOf(recommendProductBean.getTotalInventory()));
						if(Integer.valueOf(((GoodsCountBean) getDatas().get(getItemCount() - 1)).getGoodsCount()) > Integer.valueOf(recommendProductBean.getTotalInventory()))
						{
							((GoodsCountBean) getDatas().get(getItemCount() - 1)).setGoodsCount(Integer.valueOf(recommendProductBean.getTotalInventory()));
						}
					}
					// Posted even when no product matches the selection, in which case the event
					// carries null.
					EventBus.getDefault().post(new EventBusNotice.setCoverLayoutHead("",recommendProductBean));
					notifyDataSetChanged();
				}
				return true;
			});
		}
	}

	public class CountDelegate<T> implements ItemViewDelegate<T>
	{

		@Override
		public int getItemViewLayoutId()
		{
			return R.layout.item_goods_count;
		}

		@Override
		public boolean isForViewType(T item, int position)
		{
			return item instanceof GoodsCountBean;
		}

		@Override
		public void convert(ViewHolder holder, T t, int i)
		{
			// Each bind pushes the bean's count and max into the editor, so a cap set by a tag tap
			// appears after notifyDataSetChanged.
			GoodsCountBean bean = (GoodsCountBean) t;
			((CountEditView) holder.getView(R.id.count_edit)).initData(bean, false);
			((CountEditView) holder.getView(R.id.count_edit)).setBigStyle();
			((CountEditView) holder.getView(R.id.count_edit)).setCount(bean.getGoodsCount());
			((CountEditView) holder.getView(R.id.count_edit)).setMaxCount(bean.getMaxCount());
		}
	}

	///初始化数据
	private void setAllDataSelectFalse(int index)
	{
		for (RecommendSpecificationValuesBean bean : recommendListBean.getSpecifications().get(index).getSpecificationValues())
		{
			if (bean.isSelected())
			{
				bean.setSelected(false);
				recommendListBean.minChoiceList(bean.getId());
				unlockItem(bean);
				//解锁后在锁定
				for (String name : recommendListBean.getChoiceList())
				{
					lockItem(recommendListBean.getValuesBean(name));
				}
			}
		}
	}


	/**
	 * 锁定invalidSpecValueIds
	 *
	 * @param bean
	 */
	private void lockItem(RecommendSpecificationValuesBean bean)
	{
		setItems(bean, false);
	}

	/**
	 * 解锁invalidSpecValueIds
	 *
	 * @param bean
	 */
	private void unlockItem(RecommendSpecificationValuesBean bean)
	{
		setItems(bean, true);
	}

	/**
	 * For each id in the bean's invalid list, every value of every specification with that id has
	 * its shown flag set. Hiding a value also clears its selection, while showing it leaves the
	 * selection as it was. A null bean is ignored.
	 */
	private void setItems(RecommendSpecificationValuesBean bean, boolean shown)
	{
		if (bean == null)
		{
			return;
		}
		List<String> list = bean.getInvalidSpecValueIds();
		for (String name : list)
		{
			for (RecommendSpecificationsBean specificationsBean : recommendListBean.getSpecifications())
			{
				for (RecommendSpecificationValuesBean valuesBean : specificationsBean.getSpecificationValues())
				{
					if (valuesBean.getId().equals(name))
					{
						valuesBean.setShown(shown);
						if (!shown)
						{
							valuesBean.setSelected(shown);
						}
					}
				}
			}
		}
	}
}
