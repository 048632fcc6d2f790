/*
 * Turns JSON response strings from the server into model objects. Every method expects a top-level
 * object whose "data" key holds an array of objects. It reads each element's fields with getString
 * and copies them into a model through its setters. Every list method except getBanner clears the
 * caller's list first, refills it and returns that same list. The two single-model methods write
 * into the model they are given. A JSONException from bad text or a missing key is caught and
 * logged, so callers get whatever was parsed before the failure instead of an error.
 */
package com.sytenia.bindingmodels;

import android.util.Log;

import com.sytenia.models.BannerModel;
import com.sytenia.models.ChannelLayerModel;
import com.sytenia.models.ChannelModel;
import com.sytenia.models.HotProjectModel;
import com.sytenia.models.PersonalCenterModel;
import com.sytenia.models.ProblemListModel;
import com.sytenia.models.ProblemRelpyContentModel;
import com.sytenia.models.SuccessCaseModel;
import com.sytenia.models.YimProjectDetailsModel;
import com.sytenia.models.YneChoiceModel;
import com.sytenia.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses server JSON responses into model objects.
 */
public class BindingModels
{
	/**
	 * Parses the banner list.
	 */
	public static List<BannerModel> getBanner(String data)
	{
		
		// Unlike the other list methods, this one builds a fresh list on every call. If parsing
		// fails at element 2 of 5, the result holds only the first two banners.
		List<BannerModel> bannerModels = new ArrayList<BannerModel>();
		try
		{
			// Malformed text or a missing "data" key throws here, before any element is read, so
			// the result is an empty list.
			JSONObject object = new JSONObject(data);
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++)
			{
				// The cast assumes every array element is an object. Any other element type raises
				// ClassCastException, which the JSONException handler below does not catch, so it
				// reaches the caller.
				JSONObject jsonObject = (JSONObject) array.get(i);
				BannerModel mbannerModel = new BannerModel();
				
				// getString throws on a missing key, and that ends the whole loop, not just this
				// element.
				String picurl = jsonObject.getString("picurl");
				String linkurl = jsonObject.getString("linkurl");

				
				mbannerModel.setPicurl(picurl);
				mbannerModel.setLinkurl(linkurl);
				bannerModels.add(mbannerModel);
			}
		} catch (JSONException e)
		{
			// Only the stack trace is printed here; unlike the other methods, nothing is logged
			// under the "json_error" tag.
			e.printStackTrace();
		}
		return bannerModels;
	}

	/**
	 * Parses the hot project list into the given list.
	 */
	public static List<HotProjectModel> getHotProjects(String data, List<HotProjectModel> hotProjectModels)
	{
		// The list is cleared before parsing starts, so the caller's old items are gone even when
		// the new response fails to parse. Anything bound to this list then sees it empty or only
		// partly filled.
		hotProjectModels.clear();
		try
		{
			JSONObject object = new JSONObject(data);
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject jsonObject = (JSONObject) array.get(i);
				HotProjectModel hotProjectModel = new HotProjectModel();
				
				String id = jsonObject.getString("id");
				String cid = jsonObject.getString("cid");
				String conid = jsonObject.getString("conid");
				String cname = jsonObject.getString("cname");
				String continent = jsonObject.getString("continent");
				String flag = jsonObject.getString("flag");
				String cpicurl = jsonObject.getString("cpicurl");
				String cintroduction = jsonObject.getString("cintroduction");
				String tag = jsonObject.getString("tag");
				String env = jsonObject.getString("env");
				String welfare = jsonObject.getString("welfare");
				String edu = jsonObject.getString("edu");
				String invest = jsonObject.getString("invest");
				String employment = jsonObject.getString("employment");
				
				String projectid = jsonObject.getString("projectid");
				String ptitle = jsonObject.getString("ptitle");
				// The JSON keys "salesprice" and "pservicefee" differ from the local and setter
				// names. The key spelling is what must match the server's response.
				String saleprice = jsonObject.getString("salesprice");
				String preasons = jsonObject.getString("preasons");
				String pquota = jsonObject.getString("pquota");
				String ptime = jsonObject.getString("ptime");
				String pvisafree = jsonObject.getString("pvisafree");
				String pres = jsonObject.getString("pres");
				String prate = jsonObject.getString("prate");
				String pservicefree = jsonObject.getString("pservicefee");
				
				hotProjectModel.setId(id);
				hotProjectModel.setCid(cid);
				hotProjectModel.setConid(conid);
				hotProjectModel.setCname(cname);
				hotProjectModel.setContinent(continent);
				hotProjectModel.setFlag(flag);
				hotProjectModel.setCpicurl(cpicurl);
				hotProjectModel.setCintroduction(cintroduction);
				hotProjectModel.setTag(tag);
				hotProjectModel.setEnv(env);
				hotProjectModel.setWelfare(welfare);
				hotProjectModel.setEdu(edu);
				hotProjectModel.setInvest(invest);
				hotProjectModel.setEmployment(employment);
				
				hotProjectModel.setProjectid(projectid);
				hotProjectModel.setPtitle(ptitle);
				hotProjectModel.setSaleprice(saleprice);
				hotProjectModel.setPreasons(preasons);
				hotProjectModel.setPquota(pquota);
				hotProjectModel.setPtime(ptime);
				hotProjectModel.setPvisafree(pvisafree);
				hotProjectModel.setPres(pres);
				hotProjectModel.setPrate(prate);
				hotProjectModel.setPservicefree(pservicefree);
				
				// Every parsed item is written to the info log under the "model" tag through its
				// toString.
				Log.i("model", hotProjectModel.toString());
				hotProjectModels.add(hotProjectModel);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			Log.i("json_error", e.toString());
		}
		return hotProjectModels;
	}
	
	
	/**
	 * Fills the caller's list, which is cleared first and returned as the result. The server's
	 * "hits" key feeds the read count, and posttime passes through Utility.getDateFromUnix before
	 * it is stored.
	 */
	public static List<YneChoiceModel> getyneChoiceModels(String data, List<YneChoiceModel> yneChoiceModels)
	{
		yneChoiceModels.clear();
		try
		{
			JSONObject object = new JSONObject(data);
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject jsonObject = (JSONObject) array.get(i);
				YneChoiceModel yneChoiceModel = new YneChoiceModel();
				
				String id = jsonObject.getString("id");
				String title = jsonObject.getString("title");
				String picarr = jsonObject.getString("picarr");		
				String readcounts = jsonObject.getString("hits");
				String contentnew = jsonObject.getString("contentnew");	
				String posttime = jsonObject.getString("posttime");	
				// The raw timestamp is overwritten before the setter runs, so the model never
				// holds the value the server sent.
				posttime = Utility.getDateFromUnix(posttime);

				yneChoiceModel.setId(id);
				yneChoiceModel.setPicarr(picarr);
				yneChoiceModel.setTitle(title);
				yneChoiceModel.setContentnew(contentnew);
				yneChoiceModel.setPosttime(posttime);
				yneChoiceModel.setReadcounts(readcounts);
				
				yneChoiceModels.add(yneChoiceModel);
				Log.i("model", yneChoiceModel.toString());
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			Log.i("json_error", e.toString());
		}
		return yneChoiceModels;
	}
	
	/**
	 * Fills the given model with the project details.
	 */
	public static YimProjectDetailsModel getYimProjectDetailsModel(String data,YimProjectDetailsModel yimProjectDetailsModel)
	{
		
		try
		{
			JSONObject object = new JSONObject(data);
			JSONArray array = object.getJSONArray("data");
			// Each element overwrites the fields of the same model, so with several elements the
			// last one wins, and an empty array returns the model unchanged. All reads come before
			// any setter in a pass. If the second of two elements lacks a key, the model therefore
			// keeps the first element's values.
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject jsonObject = (JSONObject) array.get(i);				
				String projectid = jsonObject.getString("projectid");
				String title = jsonObject.getString("title");
				String picurl = jsonObject.getString("picurl");
				String saleprice = jsonObject.getString("salesprice");
				String marketprice = jsonObject.getString("marketprice");				
				// Several fields come from short server keys ("fws", "tjly", "xmjj" and others)
				// rather than the names the model uses. The pairings in this block are the only
				// place that maps one to the other.
				String servicer = jsonObject.getString("fws");				
				String introduce = jsonObject.getString("tjly");				
				String product_presentation = jsonObject.getString("xmjj");
				String visa_introduced = jsonObject.getString("qzjsnew");
				String visa_introduced02 = jsonObject.getString("fysm");
				String cost_description = jsonObject.getString("fyqdm");
				String handling_procedures = jsonObject.getString("bllcm");
				String materials_list = jsonObject.getString("clqdm");
				String ptime = jsonObject.getString("blzq");
				String pvisafree = jsonObject.getString("mqgj");
				String prate = jsonObject.getString("cgl");
				
				
				yimProjectDetailsModel.setProjectid(projectid);
				yimProjectDetailsModel.setTitle(title);
				yimProjectDetailsModel.setPicurl(picurl);
				yimProjectDetailsModel.setSaleprice(saleprice);
				yimProjectDetailsModel.setMarkprice(marketprice);
				yimProjectDetailsModel.setServicer(servicer);
				yimProjectDetailsModel.setIntroduce(introduce);
				yimProjectDetailsModel.setProduct_presentation(product_presentation);
				yimProjectDetailsModel.setVisa_introduced(visa_introduced);
				yimProjectDetailsModel.setVisa_introduced02(visa_introduced02);
				yimProjectDetailsModel.setCost_description(cost_description);
				yimProjectDetailsModel.setHandling_procedures(handling_procedures);
				yimProjectDetailsModel.setMaterials_list(materials_list);
				yimProjectDetailsModel.setPtime(ptime);
				yimProjectDetailsModel.setPvisafree(pvisafree);
				yimProjectDetailsModel.setPrate(prate);
	
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			Log.i("json_error", e.toString());
		}
		// The instance passed in is the one returned, so callers may ignore the return value.
		return yimProjectDetailsModel;
	}

	/**
	 * Parses the success case list into the given list.
	 */
	public static List<SuccessCaseModel> getSuccessCaseModels(String data, List<SuccessCaseModel> successCaseModels)
	{
		// Cleared before parsing, so old cases do not survive a refresh, even a refresh that
		// fails.
		successCaseModels.clear();
		try
		{
			JSONObject object = new JSONObject(data);
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject jsonObject = (JSONObject) array.get(i);
				SuccessCaseModel successCaseModel = new SuccessCaseModel();
				
				String id = jsonObject.getString("id");
				String title = jsonObject.getString("title");
				String picurl = jsonObject.getString("picurl");
				
				String posttime = jsonObject.getString("posttime");
				posttime = Utility.getDateFromUnix(posttime);// unix timestamp to date string
				
				String content = jsonObject.getString("contentnew");
				String description = jsonObject.getString("description");
				String read_counts = jsonObject.getString("hits");
				
				successCaseModel.setId(id);
				successCaseModel.setTitle(title);
				successCaseModel.setPicurl(picurl);
				successCaseModel.setDate(posttime);
				successCaseModel.setContent(content);
				successCaseModel.setDescription(description);
				successCaseModel.setRead_counts(read_counts);
				successCaseModels.add(successCaseModel);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			Log.i("json_error", e.toString());
		}
		return successCaseModels;
	}
	
	/**
	 * Parses the problem list into the given list.
	 */
	public static List<ProblemListModel> getProblemListModels(String data, List<ProblemListModel> problemListModels)
	{
		// The returned list is the argument itself, emptied and then refilled in array order.
		problemListModels.clear();
		try
		{
			JSONObject object = new JSONObject(data);
			JSONArray array = object.getJSONArray("data");
			for(int i = 0 ;i<array.length();i++)
			{
				JSONObject jsonObject = (JSONObject) array.get(i);
				ProblemListModel problemListModel = new ProblemListModel();
				String id = jsonObject.getString("id");
				String problemid = jsonObject.getString("problemid");
				String question = jsonObject.getString("question");
				String answer = jsonObject.getString("answer");
				// The "_isselected", "hits", "likes" and "sup" values are kept as the strings the
				// server sent; nothing here converts them to booleans or numbers.
				String _isselected = jsonObject.getString("_isselected");
				String hits = jsonObject.getString("hits");
				String likes = jsonObject.getString("likes");
				String sup = jsonObject.getString("sup");
				
				problemListModel.setId(id);
				problemListModel.setProblemid(problemid);
				problemListModel.setQuestion(question);
				problemListModel.setAnswer(answer);
				problemListModel.set_isselected(_isselected);
				problemListModel.setHits(hits);
				problemListModel.setLikes(likes);
				problemListModel.setSup(sup);
				problemListModels.add(problemListModel);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			Log.i("json_error", e.toString());
		}
		return problemListModels;
	}
	
	/**
	 * Parses the replies to a problem into the given list; reply content is Base64-decoded.
	 */
	public static List<ProblemRelpyContentModel> getProblemRelpyContentModels(String data,List<ProblemRelpyContentModel> problemRelpyContentModels)
	{
		problemRelpyContentModels.clear();
		try
		{
			JSONObject object = new JSONObject(data);
			JSONArray array = object.getJSONArray("data");
			for(int i = 0 ;i<array.length();i++)
			{
				JSONObject jsonObject = (JSONObject) array.get(i);
				ProblemRelpyContentModel problemRelpyContentModel = new ProblemRelpyContentModel();
				String id = jsonObject.getString("id");
				String replyid = jsonObject.getString("replyid");
				String replycontent = jsonObject.getString("replycontent");
				// The decoded text replaces the raw value before anything is stored, so the model
				// holds only the decoded reply. Whatever Utility.Base64toString returns for bad
				// input goes straight into the model.
				replycontent = Utility.Base64toString(replycontent);
				String nickname = jsonObject.getString("nickname");
				String deviceipadress = jsonObject.getString("deviceipadress");
				String timestr = jsonObject.getString("timestr");
				
				problemRelpyContentModel.setId(id);
				problemRelpyContentModel.setReplyid(replyid);
				problemRelpyContentModel.setReplycontent(replycontent);
				problemRelpyContentModel.setNickname(nickname);
				problemRelpyContentModel.setDeviceipadress(deviceipadress);
				problemRelpyContentModel.setTimestr(timestr);
				
				problemRelpyContentModels.add(problemRelpyContentModel);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			Log.i("json_error", e.toString());
		}
		return problemRelpyContentModels;
	}
	
	/**
	 * Fills the given model with the personal center data.
	 */
	public static PersonalCenterModel getPersonalCenterModel(String data, PersonalCenterModel personalCenterModel)
	{
		
		try
		{
			JSONObject object = new JSONObject(data);
			JSONArray array = object.getJSONArray("data");
			// As in getYimProjectDetailsModel, every element writes into the one model. The last
			// fully read element's values remain, and an empty array leaves the model as it was
			// passed in.
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject jsonObject = (JSONObject) array.get(i);				
				String username = jsonObject.getString("username");
				String mobile = jsonObject.getString("mobile");
				String sexnew = jsonObject.getString("sexnew");
				String email = jsonObject.getString("email");
				String birthday = jsonObject.getString("birthday");
				String cnname = jsonObject.getString("cnname");				
				String enname = jsonObject.getString("enname");				
				String institutions = jsonObject.getString("institutions");
				String schooling = jsonObject.getString("schooling");
				String working = jsonObject.getString("working");
				String englishlevel = jsonObject.getString("englishlevel");
				
				
				personalCenterModel.setUsername(username);
				personalCenterModel.setMobile(mobile);
				personalCenterModel.setSexnew(sexnew);
				personalCenterModel.setEmail(email);
				personalCenterModel.setBirthday(birthday);
				personalCenterModel.setCnname(cnname);
				personalCenterModel.setEnname(enname);
				personalCenterModel.setInstitutions(institutions);
				personalCenterModel.setSchooling(schooling);
				personalCenterModel.setWorking(working);
				personalCenterModel.setEnglishlevel(englishlevel);
	
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			Log.i("json_error", e.toString());
		}
		// The caller's own instance is returned, filled or untouched depending on how far parsing
		// got.
		return personalCenterModel;
	}
	
	/**
	 * Takes an already parsed JSONObject rather than a string, so a malformed response must be
	 * handled by the caller. Here only a missing "data" array or missing element key throws. The
	 * caller's list is cleared first and then refilled with one model per element.
	 */
	public static List<ChannelModel> getChannelModels(JSONObject json,List<ChannelModel> channelModels)
	{
		channelModels.clear();
		try
		{
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject jsonObject = (JSONObject) array.get(i);
				String postid = jsonObject.getString("postid");
				String channelid = jsonObject.getString("channelid");
				String username = jsonObject.getString("username");
				String portrait = jsonObject.getString("portrait");
				String nickname = jsonObject.getString("nickname");
				String sex = jsonObject.getString("sex");
				String time = jsonObject.getString("time");
				String address = jsonObject.getString("address");
				String title = jsonObject.getString("title");
				String content = jsonObject.getString("content");
				String picurl = jsonObject.getString("picurl");
				String comments = jsonObject.getString("comments");
				String likes = jsonObject.getString("likes");
				String forwarding = jsonObject.getString("forwarding");
				String mark = jsonObject.getString("mark");
				
				// The model is created only after all fifteen keys have been read. An element
				// missing any key therefore adds nothing and stops the loop.
				ChannelModel channelModel = new ChannelModel();
				channelModel.setPostid(postid);
				channelModel.setChannelid(channelid);
				channelModel.setUsername(username);
				channelModel.setPortrait(portrait);
				channelModel.setNickname(nickname);
				channelModel.setSex(sex);
				channelModel.setTime(time);
				channelModel.setAddress(address);
				channelModel.setTitle(title);
				channelModel.setContent(content);
				channelModel.setPicurl(picurl);
				channelModel.setComments(comments);
				channelModel.setLikes(likes);
				channelModel.setForwarding(forwarding);
				channelModel.setMark(mark);								
				channelModels.add(channelModel);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			Log.i("json_error", e.toString());
		}
		return channelModels;
	}
	
	/**
	 * Reads entries from the raw string into the caller's list, which is cleared first and
	 * returned. Each element must carry all seven keys, or parsing stops at that element.
	 */
	public static List<ChannelLayerModel> getChannelLayerModels(String data,List<ChannelLayerModel> channelLayerModels)
	{
		channelLayerModels.clear();
		try
		{
			JSONObject object = new JSONObject(data);
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject jsonObject = (JSONObject) array.get(i);
				String username = jsonObject.getString("username");
				String nickname = jsonObject.getString("nickname");
				String contents = jsonObject.getString("contents");
				String time = jsonObject.getString("time");
				// floor stays a string, and nothing here sorts the entries, so the list keeps the
				// array's order.
				String floor = jsonObject.getString("floor");
				String portrait = jsonObject.getString("portrait");
				String sex = jsonObject.getString("sex");
				
				ChannelLayerModel layerModel = new ChannelLayerModel();
				layerModel.setUsername(username);
				layerModel.setNickname(nickname);
				layerModel.setContents(contents);
				layerModel.setTime(time);
				layerModel.setFloor(floor);
				layerModel.setPortrait(portrait);
				layerModel.setSex(sex);
				channelLayerModels.add(layerModel);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			Log.i("json_error", e.toString());
		}
		// After a failure the list holds the entries parsed before the bad element, still in array
		// order.
		return channelLayerModels;
	}
}
