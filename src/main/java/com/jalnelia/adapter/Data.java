/*
 * Holds hard-coded sample content: subject names with a parallel list of icon resources, filter
 * option labels, score rows, and feed posts with image URL lists and reply threads. Every
 * collection is a static ArrayList filled by an instance-initializer block, so callers reading the
 * public lists all get the same mutable objects. The static factory methods build new bean objects
 * on each call from these lists and from literal text. The feed builders take their reply threads
 * from two private helpers.
 */
package com.jalnelia.adapter;

import com.jalnelia.bean.Discipline;
import com.jalnelia.bean.Dynamic;
import com.jalnelia.bean.DynamicError;
import com.jalnelia.bean.DynamicMsg;
import com.jalnelia.bean.DynamicPaper;
import com.jalnelia.bean.DynamicTask;
import com.jalnelia.bean.Reply;
import com.jalnelia.bean.Results;
import com.tongbu121.app.stu.R;

import java.util.ArrayList;
import java.util.List;

public class Data {

	/**
	 * Nine subject names, which getAdd and getAll read by index.
	 */
	private static List<String>list = new ArrayList<String>(){{
	 add("综合");
	 add("语文");
	 add("数学");
	 add("英语");
	 add("物理");
	 add("化学");
	 add("生物");
	 add("地理");
	 add("政治");

	 }};

	/**
	 * This list must keep the same length and order as list, because getAll calls listInt.get(i)
	 * for every index of list. A name added without an icon throws IndexOutOfBoundsException.
	 */
	private static List<Integer>listInt = new ArrayList<Integer>(){{
	add(R.mipmap.all);
	add(R.mipmap.yuwen1);
	add(R.mipmap.shuxue);
	add(R.mipmap.yingyu);
	add(R.mipmap.wuli);
	add(R.mipmap.huaxue);
	add(R.mipmap.shengwu);
	add(R.mipmap.dili);
	add(R.mipmap.zhengzhi);

	}};
	
	/**
	 * getScore pairs these labels, in order, with scores starting at 60.
	 */
	private static List<String>listResults = new ArrayList<String>(){{
		add("实际成绩");
		add("目标成绩");
		add("总成绩");
	}};
	
	/**
	 * Public and mutable, unlike the lists above it.
	 */
	public static List<String>listDynamic = new ArrayList<String>(){{
		add("全部");
		add("试卷");
		add("笔记");
		add("错题");
		add("任务");
		add("消息");
	}};
	
	static List<String>listUrl = new ArrayList<String>(){{
		 // listUrl, listUrl1 and listUrl2 become the image lists of getDynamic's first, second and
		 // third posts.
		 add("http://f.hiphotos.baidu.com/image/pic/item/8644ebf81a4c510fa42d1bf66459252dd52aa575.jpg");
		 add("http://f.hiphotos.baidu.com/image/pic/item/bd315c6034a85edf405207cf4d540923dc547504.jpg");
		 add("http://c.hiphotos.baidu.com/image/pic/item/241f95cad1c8a78623a2b3e26309c93d71cf5056.jpg");
		 add("http://c.hiphotos.baidu.com/image/pic/item/b812c8fcc3cec3fd061e5f99d288d43f8794273e.jpg");
		 add("http://a.hiphotos.baidu.com/image/pic/item/f603918fa0ec08fa3186ea4b5dee3d6d54fbda5c.jpg");
		 add("http://b.hiphotos.baidu.com/image/pic/item/0eb30f2442a7d933d1291d9fa94bd11372f0015c.jpg");
	}};
	
	static List<String>listUrl1 = new ArrayList<String>(){{
		 
		 add("http://a.hiphotos.baidu.com/image/pic/item/f603918fa0ec08fa3186ea4b5dee3d6d54fbda5c.jpg");
		 add("http://b.hiphotos.baidu.com/image/pic/item/0eb30f2442a7d933d1291d9fa94bd11372f0015c.jpg");
		 add("http://c.hiphotos.baidu.com/image/pic/item/83025aafa40f4bfbd95267b8074f78f0f636185f.jpg");
		 add("http://d.hiphotos.baidu.com/image/pic/item/b812c8fcc3cec3fd8757dcefd488d43f8794273a.jpg");
		 add("http://g.hiphotos.baidu.com/image/pic/item/960a304e251f95caafb390bbca177f3e6709527c.jpg");
		 add("http://f.hiphotos.baidu.com/image/pic/item/dcc451da81cb39dbfb66d95fd2160924ab183010.jpg");
	}};
	
	static List<String>listUrl2 = new ArrayList<String>(){{
		 add("http://b.hiphotos.baidu.com/image/pic/item/3c6d55fbb2fb4316cca6db7a22a4462309f7d371.jpg");
		 add("http://e.hiphotos.baidu.com/image/pic/item/8ad4b31c8701a18b4bed614e9c2f07082838fea9.jpg");
		 add("http://c.hiphotos.baidu.com/image/pic/item/e61190ef76c6a7ef24ac3d26fffaaf51f3de662c.jpg");
		 add("http://c.hiphotos.baidu.com/image/pic/item/32fa828ba61ea8d3af831f0e950a304e251f5812.jpg");
		 add("http://g.hiphotos.baidu.com/image/pic/item/5366d0160924ab1819a29bb837fae6cd7a890b8c.jpg");
		 add("http://c.hiphotos.baidu.com/image/pic/item/4d086e061d950a7b9022f6c408d162d9f2d3c99f.jpg");
		 add("http://a.hiphotos.baidu.com/image/pic/item/7acb0a46f21fbe09dbee651469600c338744ad7a.jpg");
	}};
	
	static List<String> commnuityUrl = new ArrayList<String>() {{
		// Every post built by getCommunity gets this same three-entry list.
		add("http://img5.imgtn.bdimg.com/it/u=909022970,1831115823&fm=21&gp=0.jpg");
		add("http://img1.imgtn.bdimg.com/it/u=1565500060,4030963039&fm=21&gp=0.jpg");
		add("http://img0.imgtn.bdimg.com/it/u=2985513364,3525261918&fm=21&gp=0.jpg");
	}};

	/**
	 * 学科类型
	 * 语文、数学、英语,物理、化学、生物,政治、历史、地理、不限
	 */
	public static List<String> xueke = new ArrayList<String>() {{
		add("语文");
		add("数学");
		add("英语");
		add("物理");
		add("化学");
		add("生物");
		add("政治");
		add("历史");
		add("地理");
		add("不限");
	}};

	/**
	 * 题库类型
	 * 不限、错题、笔记、考试
	 */
	public static List<String> tiku = new ArrayList<String>() {{
		add("不限");
		add("错题");
		add("笔记");
		add("考试");
	}};

	/**
	 * 题型
	 * 填空、选择、应用、判断、不限
	 */
	public static List<String> tixing = new ArrayList<String>() {{
		add("填空");
		add("选择");
		add("应用");
		add("判断");
		add("不限");
	}};

	/**
	 * 掌握情况
	 * 红、黄、绿、不限
	 */
	public static List<String> zwqk = new ArrayList<String>() {{
		add("红");
		add("黄");
		add("绿");
		add("不限");
	}};

	/**
	 * 错误类型
	 * 粗心、计算、不限
	 */
	public static List<String> cwlx = new ArrayList<String>() {{
		add("粗心");
		add("计算");
		add("不限");
	}};

	/**
	 * 任务状态
	 * 已完成、未完成
	 */
	public static List<String> rwzt = new ArrayList<String>() {{
		add("已完成");
		add("未完成");
	}};

	/**
	 * 任务类型
	 * 不限、做题、背记、考试
	 */
	public static List<String> rwlx = new ArrayList<String>() {{
		add("不限");
		add("做题");
		add("背记");
		add("考试");
	}};

	/**
	 * 试卷类型
	 * 小测、单元考、月考、期中考、期末考，121模考
	 */
	public static List<String> sjlx = new ArrayList<String>() {{
		add("小测");
		add("单元考");
		add("月考");
		add("期中考");
		add("期末考");
		add("121模考");
	}};

	/**
	 * 笔记类型
	 * 不限、填空、应用、计算
	 */
	public static List<String> bjlx = new ArrayList<String>() {{
		add("不限");
		add("填空");
		add("应用");
		add("计算");
	}};

	/**
	 * Builds entries for the first three subjects only, with ids 0 to 2, each marked as added.
	 * Unlike getAll, it sets no icon.
	 */
	public static List<Discipline>getAdd(){
		List<Discipline>list=new ArrayList<>();
		Discipline dis;
		for (int i = 0; i < 3; i++) {
			dis=new Discipline();
			dis.setId(i);
			dis.setName(Data.list.get(i));
			dis.setIsAdd(true);
			list.add(dis);
		}
		return list;
	}

	public static List<Discipline>getAll(){
		
		List<Discipline>list=new ArrayList<>();
		Discipline discipline;
		
		for (int i = 0; i < Data.list.size(); i++) {
			
			discipline=new Discipline();
			discipline.setId(i);
			discipline.setName(Data.list.get(i));
			// The first three subjects are marked as added, matching what getAdd returns; indexes
			// 3 to 8 are not.
			if(i<3)
			discipline.setIsAdd(true);
			else 
			discipline.setIsAdd(false);
			discipline.setIconRes(listInt.get(i));
			
			list.add(discipline);
		}
	
		return list;
	}
	
	public static List<Results> getScore(){
		// Scores rise by 20 per label: 实际成绩 gets 60, 目标成绩 80 and 总成绩 100.
		int i=60;
		List<Results>list=new ArrayList<>();
		
		for(String string:listResults) {
			Results results = new Results();
			results.setResults(string);
			results.setScore(i);
			i+=20;
			list.add(results);
		}
		
		return list;
	}
	
	public static List<Dynamic> getDynamic(){
		
		List<Dynamic>list=new ArrayList<>();
		Dynamic dync;
		
		// getReply returns nine entries and only indexes 0 to 2 are read here, so all three posts
		// get the same first thread.
		List<List<Reply>> listReply = getReply();
		for(int i=0;i<3;i++) {
			
			dync=new Dynamic();
			
			dync.setReplyList(listReply.get(i));
			
			if(i==0) {
			dync.setImgList(listUrl);
			dync.setContent("相信我的尽心尽力，你们都看的到");
			// A Dynamic with zan "1" is drawn by CommunityAdapter with the selected like icon; the
			// other two posts get "0".
			dync.setZan("1");
			}
			if(i==1) {
				dync.setImgList(listUrl1);
				dync.setContent("我不怕累，就怕努力了后还是别人的否定");
				dync.setZan("0");
			}
			if(i==2) {
				dync.setImgList(listUrl2);
				dync.setContent("我就想写数据的时候玩的开心，哈哈");
				dync.setZan("0");
			}
			
			list.add(dync);
		}
		
		return list;
	}
	
	public static List<DynamicError>getDynamicError(){
		List<DynamicError>list = new ArrayList<>();
		// Builds three entries with types "1", "2" and "0". Only the type "1" entry gets an image
		// URL; the others leave it unset.
		for(int i=0;i<3;i++) {
			DynamicError error = new DynamicError();
			if(i==0) {
				error.setDescribe("这是关于三角形的题目");
				error.setImgUrl("http://c.hiphotos.baidu.com/zhidao/pic/item/38dbb6fd5266d0164b023c6f932bd40735fa3559.jpg");
				error.setType("1");
			}
			if(i==1) {
				error.setDescribe("这段是语音");
				error.setType("2");
			}
			if(i==2) {
				error.setDescribe("这是一个问题，等待解答");
				error.setType("0");
			}
			
			list.add(error);
		}
		
		return list;
	}
	
	public static List<DynamicTask>getDynamicTask(){
		List<DynamicTask>list = new ArrayList<>();
		
		// Tasks are added newest date first. The status is 1 for every task except the second,
		// which gets 0.
		DynamicTask dynamicTask1 = new DynamicTask();
		dynamicTask1.setTitle("背诵知识点");
		dynamicTask1.setDate("11月12日");
		dynamicTask1.setStatus(1);
		list.add(dynamicTask1);
		
		DynamicTask dynamicTask2 = new DynamicTask();
		dynamicTask2.setTitle("练习和三角形相关的问题");
		dynamicTask2.setDate("11月11日");
		dynamicTask2.setStatus(0);
		list.add(dynamicTask2);
		
		DynamicTask dynamicTask3 = new DynamicTask();
		dynamicTask3.setTitle("看错题");
		dynamicTask3.setDate("11月10日");
		dynamicTask3.setStatus(1);
		list.add(dynamicTask3);
		
		DynamicTask dynamicTask4 = new DynamicTask();
		dynamicTask4.setTitle("完成第一轮语文复习");
		dynamicTask4.setDate("11月9日");
		dynamicTask4.setStatus(1);
		list.add(dynamicTask4);
		
		
		return list;
	}
	

	public static List<DynamicMsg>getDynamicMsg(){
		List<DynamicMsg>list = new ArrayList<>();
		// Four reminders with the same title and content, differing only in date, newest first.
		DynamicMsg dynamicMsg1 = new DynamicMsg();
		dynamicMsg1.setTitle("消息提醒");
		dynamicMsg1.setDate("11月14日");
		dynamicMsg1.setContent("3月17日准备期末考试，要提前复习准备！");
		list.add(dynamicMsg1);
		
		DynamicMsg dynamicMsg2 = new DynamicMsg();
		dynamicMsg2.setTitle("消息提醒");
		dynamicMsg2.setDate("11月12日");
		dynamicMsg2.setContent("3月17日准备期末考试，要提前复习准备！");
		list.add(dynamicMsg2);
		
		DynamicMsg dynamicMsg3 = new DynamicMsg();
		dynamicMsg3.setTitle("消息提醒");
		dynamicMsg3.setDate("11月11日");
		dynamicMsg3.setContent("3月17日准备期末考试，要提前复习准备！");
		list.add(dynamicMsg3);
		
		DynamicMsg dynamicMsg4 = new DynamicMsg();
		dynamicMsg4.setTitle("消息提醒");
		dynamicMsg4.setDate("11月10日");
		dynamicMsg4.setContent("3月17日准备期末考试，要提前复习准备！");
		list.add(dynamicMsg4);
		
		return list;
	}
	
	public static List<DynamicPaper>getDynamicPaper(){
		List<DynamicPaper>list = new ArrayList<>();
		// Two papers, newest first.
		DynamicPaper dyPaper1 = new DynamicPaper();
		dyPaper1.setTitle("第一次语文期中考试");
		dyPaper1.setDate("3月15日");
		list.add(dyPaper1);
		
		DynamicPaper dyPaper2 = new DynamicPaper();
		dyPaper2.setTitle("第二次月考数学考试");
		dyPaper2.setDate("3月12日");
		list.add(dyPaper2);
		
		return list;
	}
	
	public static List<Dynamic>getCommunity(){
		
		List<Dynamic>list=new ArrayList<>();
		Dynamic dync;
		
		List<List<Reply>> listReply = getReplyCommunity();
		for(int i=0;i<3;i++) {
			
			dync=new Dynamic();
			
			// Index i again resolves to the first thread, as in getDynamic.
			dync.setReplyList(listReply.get(i));

				dync.setImgList(commnuityUrl);
				dync.setContent("人生在世，各司其职，你负责貌美如花，我负责赚钱养家庸人自扰~");
				// zan becomes "0", "1" and "2" in turn, so under CommunityAdapter's check only the
				// second post shows the selected like icon.
				dync.setZan(i+"");
			
			list.add(dync);
		}
		
		return list;
	}
	
	/**
	 * Gathers the three URL lists in the same order in which getDynamic assigns them to its posts.
	 */
	private List<List<String>> getImglist(){

		List<List<String>> list = new ArrayList<>();

		list.add(listUrl);
		list.add(listUrl1);
		list.add(listUrl2);
		
		return list;
	}

	/**
	 * Builds three reply threads of three messages each. Because list.add(items) sits inside the
	 * inner loop, the result holds nine entries, with each thread appearing three times in a row.
	 * Indexes 0 to 2 all point to the j=0 thread, which holds all three replies once its inner
	 * loop ends.
	 */
	private static List<List<Reply>> getReply(){

		List<List<Reply>> list = new ArrayList<>();

		for(int j=0;j<3;j++) {

			List<Reply> items = new ArrayList<>();

			for(int i=0;i<3;i++) {

				if (i==0) {

					items.add(new Reply("Alex","小灰灰","最近在干什么呢"));
				} if(i==1) {

					items.add(new Reply("小灰灰","Alex","忙着赶项目"));
				} if(i==2) {

					items.add(new Reply("Alex","小灰灰","身体重要，有时间好好休息"));
				}

				// Runs once per inner pass, so the same items list is added three times in a row.
				list.add(items);
			}
		}

		return list;
	}

	/**
	 * Has the same structure as getReply with different reply text, so indexes 0 to 2 again all
	 * point to the first thread.
	 */
	private static List<List<Reply>> getReplyCommunity(){

		List<List<Reply>> list = new ArrayList<>();

		for(int j=0;j<3;j++) {

			List<Reply> items = new ArrayList<>();

			for(int i=0;i<3;i++) {

				if (i==0) {

					items.add(new Reply("李妮","小叮当","对呀"));
				} if(i==1) {

					items.add(new Reply("小叮当","李妮","最近做什么呢"));
				} if(i==2) {

					items.add(new Reply("李妮","小叮当","复习语文和数学呀~"));
				}

				list.add(items);
			}
		}

		return list;
	}
}
