/*
 * Carries many optional pieces of data side by side: lists, nested beans and raw strings, each
 * exposed through a plain getter and setter pair. Nothing is initialised or validated, so any
 * field that is never set stays null and callers must check before use. Setters keep the caller's
 * reference, so a list passed in and changed later is seen through the getter. Several fields
 * share a type, such as the two MoneyBean fields or the two PlaceOrderBean lists, and only the
 * field name tells them apart.
 */
package com.lorrerix.bean;

import java.util.List;

public class MsgDataBean {
	/**
	 * doctList, docsList and docList differ only slightly in name, and docList holds SearchBean
	 * items rather than ClassicsMedBean, so pick the accessor by its exact name.
	 */
	private List<ClassicsMedBean> doctList;
	private List<ClassicsMedBean> docsList;
	//版本更新----
	private String update;
	private String app_url;
	/**
	 * isforce is kept as a string, not a boolean, and nothing here parses it, so interpreting it
	 * is left to the reader.
	 */
	private String isforce;
	private String express;
	/**
	 * expressList, setexObject and userObject all use AddressBean: one list and two single
	 * entries, held independently.
	 */
	private List<AddressBean> expressList;
	private List<OrderShopBean> shopsList;
	private AddressBean setexObject;
	/**
	 * proList and ordersList both hold PlaceOrderBean lists yet are separate fields, and setting
	 * one leaves the other untouched.
	 */
	private List<PlaceOrderBean> proList;
	private String orderid;
	//支付订单
	private String order_now;
//	**********提交支付***********
	private String id;
	/**
	 * price is text with no arithmetic or format check here, so converting it to a number is up to
	 * the reader.
	 */
	private String price;
//	进入商城------
	private List<ShopCommodityBean> shopList;
	private GoodsDetails shopObject;
	private List<CartBean> cartList;
	/**
	 * uid sits apart from userinfo and userObject and is not kept in step with them.
	 */
	private String uid;

	private List<CouponBean> couponList;
	private List<RegimenBean> articleList;
	private List<Book> textList;
	private List<CourseBean> courseList;
	/**
	 * caseObject is a CaseBean while caseList holds RecordBean items, so the single and list forms
	 * here are not the same type.
	 */
	private CaseBean caseObject;
	private List<PlaceOrderBean> ordersList;
	private List<DrugBean> drugList;
	private List<CommentBean> commentList;
	private List<OrderBean> orderList;
	/**
	 * workobject shares its DoctorBean type with the doctorList entries but is stored separately.
	 */
	private DoctorBean workobject;
	private List<XXBean> xxList;
	private UserBean userinfo;
	private List<DiaeaseBean> navList;
	private List<DoctorBean> doctorList;
	private List<AdvertBean> banner;
	private AddressBean userObject;
	private List<CommunityBean> topicList;
	private List<RecommendBean> comList;
	private List<SearchBean> docList;
	private PayOrderBean sureObject;
	/**
	 * orderObject is a plain string, unlike twobject and orderList, which hold OrderBean values.
	 */
	private String orderObject;
	private TopicDetailsBean topicObject;
	private OrderBean twobject;
	private List<RecordBean> caseList;
	private DrugBean drugObject;
	/**
	 * upObject and upobject differ only in letter case and are two distinct fields with their own
	 * accessors, so writing one leaves the other null.
	 */
	private String upObject;
	private String upobject;
	private VideoBean videoObject;
	private List<VideoBean> videoList;
	private String setObject;
	/**
	 * moneyObject and memObject both hold a MoneyBean, letting two sets of amounts travel
	 * together.
	 */
	private MoneyBean moneyObject;
	/**
	 * habitObject reuses RecordBean, the same type as the caseList items.
	 */
	private RecordBean habitObject;
	private List<RateBean> rateList;
	private MoneyBean memObject;


	/**
	 * Accessor names follow the field names exactly, underscores and case included, so getApp_url
	 * and getOrder_now keep their underscores.
	 */
	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	public String getIsforce() {
		return isforce;
	}

	public void setIsforce(String isforce) {
		this.isforce = isforce;
	}

	public List<ClassicsMedBean> getDoctList() {
		return doctList;
	}

	public void setDoctList(List<ClassicsMedBean> doctList) {
		this.doctList = doctList;
	}

	public List<ClassicsMedBean> getDocsList() {
		return docsList;
	}

	public void setDocsList(List<ClassicsMedBean> docsList) {
		this.docsList = docsList;
	}

	public String getExpress() {
		return express;
	}

	public void setExpress(String express) {
		this.express = express;
	}

	public AddressBean getSetexObject() {
		return setexObject;
	}

	public void setSetexObject(AddressBean setexObject) {
		this.setexObject = setexObject;
	}

	public List<PlaceOrderBean> getProList() {
		return proList;
	}

	public void setProList(List<PlaceOrderBean> proList) {
		this.proList = proList;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrder_now() {
		return order_now;
	}

	public void setOrder_now(String order_now) {
		this.order_now = order_now;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * From here on the pairs are not in field order, and each one reads or writes only its own
	 * field.
	 */
	public MoneyBean getMemObject() {
		return memObject;
	}

	public void setMemObject(MoneyBean memObject) {
		this.memObject = memObject;
	}

	public List<RateBean> getRateList() {
		return rateList;
	}

	public void setRateList(List<RateBean> rateList) {
		this.rateList = rateList;
	}

	public RecordBean getHabitObject() {
		return habitObject;
	}

	public void setHabitObject(RecordBean habitObject) {
		this.habitObject = habitObject;
	}

	public MoneyBean getMoneyObject() {
		return moneyObject;
	}

	public void setMoneyObject(MoneyBean moneyObject) {
		this.moneyObject = moneyObject;
	}

	public List<VideoBean> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<VideoBean> videoList) {
		this.videoList = videoList;
	}

	public String getSetObject() {
		return setObject;
	}

	public void setSetObject(String setObject) {
		this.setObject = setObject;
	}

	public List<OrderShopBean> getShopsList() {
		return shopsList;
	}

	public void setShopsList(List<OrderShopBean> shopsList) {
		this.shopsList = shopsList;
	}

	public List<SearchBean> getDocList() {
		return docList;
	}

	public void setDocList(List<SearchBean> docList) {
		this.docList = docList;
	}

	public PayOrderBean getSureObject() {
		return sureObject;
	}

	public void setSureObject(PayOrderBean sureObject) {
		this.sureObject = sureObject;
	}

	public String getOrderObject() {
		return orderObject;
	}

	public void setOrderObject(String orderObject) {
		this.orderObject = orderObject;
	}

	public List<RecommendBean> getComList() {
		return comList;
	}

	public void setComList(List<RecommendBean> comList) {
		this.comList = comList;
	}

	public TopicDetailsBean getTopicObject() {
		return topicObject;
	}

	public void setTopicObject(TopicDetailsBean topicObject) {
		this.topicObject = topicObject;
	}

	public List<AddressBean> getExpressList() {
		return expressList;
	}

	public void setExpressList(List<AddressBean> expressList) {
		this.expressList = expressList;
	}

	public OrderBean getTwobject() {
		return twobject;
	}

	public void setTwobject(OrderBean twobject) {
		this.twobject = twobject;
	}

	public List<RecordBean> getCaseList() {
		return caseList;
	}

	public void setCaseList(List<RecordBean> caseList) {
		this.caseList = caseList;
	}

	public DrugBean getDrugObject() {
		return drugObject;
	}

	public void setDrugObject(DrugBean drugObject) {
		this.drugObject = drugObject;
	}

	/**
	 * Returns the camel-case field, while getUpobject below returns the lower-case one.
	 */
	public String getUpObject() {
		return upObject;
	}

	public void setUpObject(String upObject) {
		this.upObject = upObject;
	}

	public List<DrugBean> getDrugList() {
		return drugList;
	}

	public void setDrugList(List<DrugBean> drugList) {
		this.drugList = drugList;
	}

	/**
	 * Reads the lower-case upobject, which is distinct from the field behind getUpObject above.
	 */
	public String getUpobject() {
		return upobject;
	}

	public void setUpobject(String upobject) {
		this.upobject = upobject;
	}

	public VideoBean getVideoObject() {
		return videoObject;
	}

	public void setVideoObject(VideoBean videoObject) {
		this.videoObject = videoObject;
	}

	public List<CommentBean> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentBean> commentList) {
		this.commentList = commentList;
	}

	public List<OrderBean> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<OrderBean> orderList) {
		this.orderList = orderList;
	}

	public DoctorBean getWorkobject() {
		return workobject;
	}

	public void setWorkobject(DoctorBean workobject) {
		this.workobject = workobject;
	}

	public List<XXBean> getXxList() {
		return xxList;
	}

	public void setXxList(List<XXBean> xxList) {
		this.xxList = xxList;
	}

	public UserBean getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserBean userinfo) {
		this.userinfo = userinfo;
	}

	public List<DiaeaseBean> getNavList() {
		return navList;
	}

	public void setNavList(List<DiaeaseBean> navList) {
		this.navList = navList;
	}

	public List<DoctorBean> getDoctorList() {
		return doctorList;
	}

	public void setDoctorList(List<DoctorBean> doctorList) {
		this.doctorList = doctorList;
	}

	/**
	 * banner has no List suffix in its name but still holds a list of AdvertBean.
	 */
	public List<AdvertBean> getBanner() {
		return banner;
	}

	public void setBanner(List<AdvertBean> banner) {
		this.banner = banner;
	}

	public List<ShopCommodityBean> getShopList() {
		return shopList;
	}

	public void setShopList(List<ShopCommodityBean> shopList) {
		this.shopList = shopList;
	}

	/**
	 * Returns a GoodsDetails, not the ShopCommodityBean type held in shopList.
	 */
	public GoodsDetails getShopObject() {
		return shopObject;
	}

	public void setShopObject(GoodsDetails shopObject) {
		this.shopObject = shopObject;
	}
	
	public List<CartBean> getCartList() {
		return cartList;
	}

	public void setCartList(List<CartBean> cartList) {
		this.cartList = cartList;
	}

	public List<CouponBean> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<CouponBean> couponList) {
		this.couponList = couponList;
	}

	public List<RegimenBean> getArticleList() {
		return articleList;
	}

	public void setArticleList(List<RegimenBean> articleList) {
		this.articleList = articleList;
	}
	

	public List<Book> getTextList() {
		return textList;
	}

	public void setTextList(List<Book> textList) {
		this.textList = textList;
	}

	public List<CourseBean> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<CourseBean> courseList) {
		this.courseList = courseList;
	}

	public CaseBean getCaseObject() {
		return caseObject;
	}

	public void setCaseObject(CaseBean caseObject) {
		this.caseObject = caseObject;
	}

	/**
	 * Uses the same PlaceOrderBean list type as getProList but reads only ordersList.
	 */
	public List<PlaceOrderBean> getOrdersList()
	{
		return ordersList;
	}

	public void setOrdersList(List<PlaceOrderBean> ordersList)
	{
		this.ordersList = ordersList;
	}

	public AddressBean getUserObject() {
		return userObject;
	}

	public void setUserObject(AddressBean userObject) {
		this.userObject = userObject;
	}
	/**
	 * topicList holds CommunityBean items, while topicObject holds a single TopicDetailsBean.
	 */
	public List<CommunityBean> getTopicList() {
		return topicList;
	}

	public void setTopicList(List<CommunityBean> topicList) {
		this.topicList = topicList;
	}
	
}
