/*
 * Binds HotProjectModel entries to rows of the country program layout, turning each field into a
 * labelled line of text. The category code becomes a category name and the rate becomes a rounded
 * percentage; the other fields are shown as received, wrapped in fixed labels and units. Rows are
 * recycled through a ViewHolder kept as the view's tag.
 */
package com.sytenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytenia.models.HotProjectModel;
import com.sytenia.yim.R;

import java.util.List;

public class CountryProgramAdapter extends BaseAdapter {
	 private List<HotProjectModel> mListData;
	    private   Context context;
	    public CountryProgramAdapter(List<HotProjectModel> mListData,Context context){
	        this.mListData=mListData;
	        this.context=context;
	    }
	    @Override
	    public int getCount() {
	        return mListData.size();
	    }
	    @Override
	    public Object getItem(int position) {
	        return mListData.get(position);
	    }
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	// A new holder is created on every call, but for a recycled row it is replaced by the
	    	// one stored in the tag, so only freshly inflated rows use it.
	    	ViewHolder holder=new ViewHolder();
	        if(convertView==null){
	            convertView=LayoutInflater.from(context).inflate(R.layout.item_listview_country_program, null);
	            holder.tv_tag=(TextView) convertView.findViewById(R.id.tv_tag);
	            holder.tv_ptitle=(TextView) convertView.findViewById(R.id.tv_ptitle);
	            holder.tv_preasons=(TextView) convertView.findViewById(R.id.tv_preasons);
	            holder.tv_pquota=(TextView) convertView.findViewById(R.id.tv_pquota);
	            holder.tv_ptime=(TextView) convertView.findViewById(R.id.tv_ptime);
	            holder.tv_pvisafree=(TextView) convertView.findViewById(R.id.tv_pvisafree);
	            holder.tv_pres=(TextView) convertView.findViewById(R.id.tv_pres);
	            holder.tv_prate=(TextView) convertView.findViewById(R.id.tv_prate);
	            holder.tv_salesprice=(TextView) convertView.findViewById(R.id.tv_salesprice);
	            convertView.setTag(holder);
	        }else{
	            holder=(ViewHolder) convertView.getTag();
	        }
	        if(mListData.size()>0){
	        	// Codes "1" to "4" map to investment, overseas property, skilled and study
	        	// migration labels; any other non-null code is shown unchanged, and a null code
	        	// skips setting the field, so a recycled row keeps its previous text there.
	        	String tag = mListData.get(position).getTag();
	            if(tag!=null){
	            	if(tag.equals("1")){
	            		tag = "投资移民";
	            	}else if(tag.equals("2")){
	            		tag = "海外置业";
	            	}else if(tag.equals("3")){
	            		tag = "技术移民";
	            	}else if(tag.equals("4")){
	            		tag = "留学移民";
	            	}
	            	holder.tv_tag.setText(tag);
	            }
	            String ptitle = mListData.get(position).getPtitle();
	            holder.tv_ptitle.setText(ptitle);
	            String preasons = mListData.get(position).getPreasons();
	            holder.tv_preasons.setText("推荐理由"+preasons);
	            String pquota  = mListData.get(position).getPquota();
	            holder.tv_pquota.setText("投资额度："+pquota);
	            String ptime = mListData.get(position).getPtime();
	            // The processing time is shown in months, e.g. "6" becomes 办理时间：6个月.
	            holder.tv_ptime.setText("办理时间："+ptime+"个月");
	            String pvisafree = mListData.get(position).getPvisafree();
	            // The visa-free value is shown as a count of countries inside a fixed sentence,
	            // e.g. "150" becomes 可免签150国.
	            holder.tv_pvisafree.setText("护照免签国：可免签"+pvisafree+"国");
	            String pres = mListData.get(position).getPres();
	            holder.tv_pres.setText("居住要求："+pres);
	            String prate = mListData.get(position).getPrate();
	            // The rate is a fraction shown as a percentage rounded to one decimal place, e.g.
	            // 0.0567 becomes 57 and then 5.7%. A rate that is missing or not a number leaves
	            // the field empty.
	            try {
	            	double num =Double.valueOf(prate);
	            	int temp = (int) Math.round(num*1000);
	            	// Dividing by 10.0 rather than 10 keeps the decimal; with integer division 57
	            	// would become 5 instead of 5.7.
	            	double result = temp/10.0;
	            	holder.tv_prate.setText(""+result+"%");
	            } catch (NumberFormatException e) {
	            	holder.tv_prate.setText("");
	            }
	            String salesprice = mListData.get(position).getSaleprice();
	            holder.tv_salesprice.setText(salesprice);
	        }
	        return convertView;
	    }
	 /**
	  * Holds the row's text views, found once when the row is inflated and reused through the row
	  * tag.
	  */
	 private class ViewHolder{
		 TextView tv_tag;//tag
		 TextView tv_ptitle;//标题
		 TextView tv_preasons;//推荐理由
		 TextView tv_pquota;//投资额度
		 TextView tv_ptime;//办理时间
		 TextView tv_pvisafree;//护照可免签
		 TextView tv_pres;//居住要求
		 TextView tv_prate;
		 TextView tv_salesprice;
	    }
}
