/*
 * Declares the server endpoints as a Retrofit interface. Each method POSTs a caller-built okhttp3
 * RequestBody to a path and returns an RxJava Observable of BaseRec, typed with a JSON bean, with
 * PageData for paged lists, or left raw when no payload is read. Paths have no leading slash, so
 * Retrofit resolves them against the path of the base URL it is built with. Some endpoints share
 * response beans: reqSearch with reqFindByKind, reqLoginGet with reqBusiness, and reqOrderCancel
 * with reqDetailOrder. reqModifyConsumer and reqModifyNameConsumer post to one path and differ
 * only in response typing.
 */
package com.alvatix.kuailv.bean.url;

import com.alvatix.kuailv.bean.json.AddressInformationJSON;
import com.alvatix.kuailv.bean.json.AllCouponJSON;
import com.alvatix.kuailv.bean.json.AllOrderJSON;
import com.alvatix.kuailv.bean.json.BusinessJSON;
import com.alvatix.kuailv.bean.json.CheckJSON;
import com.alvatix.kuailv.bean.json.DetailJSON;
import com.alvatix.kuailv.bean.json.DetailOrderJSON;
import com.alvatix.kuailv.bean.json.FindByKindJSON;
import com.alvatix.kuailv.bean.json.GetAllJSON;
import com.alvatix.kuailv.bean.json.GetBackJSON;
import com.alvatix.kuailv.bean.json.GetPointNumJSON;
import com.alvatix.kuailv.bean.json.GetShareUrlJSON;
import com.alvatix.kuailv.bean.json.InformationJSON;
import com.alvatix.kuailv.bean.json.KindJSON;
import com.alvatix.kuailv.bean.json.MallCreateJSON;
import com.alvatix.kuailv.bean.json.MessageJSON;
import com.alvatix.kuailv.bean.json.OrderTwoCreateJSON;
import com.alvatix.kuailv.bean.json.PayJSON;
import com.alvatix.kuailv.bean.json.SaveNotifyJSON;
import com.alvatix.kuailv.bean.json.SelectAdJSON;
import com.alvatix.kuailv.bean.json.SelectNewsJSON;
import com.alvatix.kuailv.bean.json.ServiceCreateJSON;
import com.alvatix.kuailv.bean.json.ShoppingCarJSON;
import com.alvatix.kuailv.bean.json.VerifyLoginJSON;
import com.alvatix.kuailv.bean.rec.BaseRec;
import com.base.network.rxjava.rec.PageData;

import java.util.List;
import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * desc: (接口)
 *
 */
public interface HttpApi {
    /**
     * 发送验证码
     */
    @POST("consumer/sendVerifyCode")
    Observable<BaseRec> AllCode(@Body RequestBody requestBody);

    /**
     * 验证码登录
     */
    @POST("consumer/verifyLogin")
    Observable<BaseRec<VerifyLoginJSON>> reqVerifyLogin(@Body RequestBody requestBody);

    /**
     * 密码登录
     */
    @POST("consumer/passWordLogin")
    Observable<BaseRec<VerifyLoginJSON>> reqPassWordLogin(@Body RequestBody requestBody);

    /**
     * 第三方微信授权登录
     */
    @POST("consumer/weixinAuthLogin")
    Observable<BaseRec<VerifyLoginJSON>> reqWXAuthLogin(@Body RequestBody requestBody);

    /**
     * 第三方QQ授权登陆
     */
    @POST("consumer/qqAuthLogin")
    Observable<BaseRec<VerifyLoginJSON>> reqQQAuthLogin(@Body RequestBody requestBody);

    /**
     * 获取广告
     */
    @POST("selectAd")
    Observable<BaseRec<PageData<List<SelectAdJSON>>>> reqSelectAd(@Body RequestBody requestBody);

    /**
     * 获取首页为你推荐
     */
    @POST("selectNews")
    Observable<BaseRec<PageData<List<SelectNewsJSON>>>> reqSelectNews(@Body RequestBody requestBody);

    /**
     * 获取施工方
     */
    @POST("map/getBusiness")
    Observable<BaseRec<PageData<List<BusinessJSON>>>> reqBusiness(@Body RequestBody requestBody);

    /**
     * 获取商品类型
     */
    @POST("mallItem/kind")
    Observable<BaseRec<PageData<List<KindJSON>>>> reqKind(@Body RequestBody requestBody);

    /**
     * 根据类型获取商品
     */
    @POST("mallItem/findByKind")
    Observable<BaseRec<PageData<List<FindByKindJSON>>>> reqFindByKind(@Body RequestBody requestBody);

    /**
     * 获取全部优惠券
     */
    @POST("consumer/allCoupon")
    Observable<BaseRec<AllCouponJSON>> reqAllCoupon(@Body RequestBody requestBody);

    /**
     * 领取优惠券
     */
    @POST("consumer/getCoupon")
    Observable<BaseRec> reqGetCoupon(@Body RequestBody requestBody);

    /**
     * 获取全部消息
     */
    @POST("consumer/message")
    Observable<BaseRec<MessageJSON>> reqMessage(@Body RequestBody requestBody);

    /**
     * 获取全部施工方
     */
    @POST("back/getBack")
    Observable<BaseRec<GetBackJSON>> reqGetBack(@Body RequestBody requestBody);

    /**
     * 查看类别与路线
     */
    @POST("repair/getAll")
    Observable<BaseRec<PageData<List<GetAllJSON>>>> reqGetAll(@Body RequestBody requestBody);

    /**
     * 获取商品详情
     */
    @POST("mallItem/information")
    Observable<BaseRec<InformationJSON>> reqInformation(@Body RequestBody requestBody);

    /**
     * 加入购物车
     */
    @POST("cart/add")
    Observable<BaseRec> reqCartAdd(@Body RequestBody requestBody);

    /**
     * 查看购物车
     */
    @POST("cart/look")
    Observable<BaseRec<ShoppingCarJSON>> reqCartLook(@Body RequestBody requestBody);

    /**
     * 确认订单---->获取可用服务券、运费、总钱数
     */
    @POST("cart/check")
    Observable<BaseRec<CheckJSON>> reqCheck(@Body RequestBody requestBody);

    /**
     * 设置购物车商品数量
     */
    @POST("cart/setNum")
    Observable<BaseRec> reqSetNum(@Body RequestBody requestBody);

    /**
     * 创建商城订单
     */
    @POST("consumer/order/mallcreate")
    Observable<BaseRec<MallCreateJSON>> reqMallCreate(@Body RequestBody requestBody);

    /**
     * 创建服务订单
     */
    @POST("consumer/order/serviceCreate")
    Observable<BaseRec<ServiceCreateJSON>> reqServiceCreate(@Body RequestBody requestBody);

    /**
     * 支付
     */
    @POST("pay")
    Observable<BaseRec<PayJSON>> reqPay(@Body RequestBody requestBody);

    /**
     * 创建二手订单
     */
    @POST("consumer/order/twoCreate")
    Observable<BaseRec<OrderTwoCreateJSON>> reqOrderTwoCreate(@Body RequestBody requestBody);

    /**
     * 取消订单
     */
    @POST("consumer/order/cancel")
    Observable<BaseRec<DetailOrderJSON>> reqOrderCancel(@Body RequestBody requestBody);

    /**
     * 获取全部订单
     */
    @POST("consumer/order/all")
    Observable<BaseRec<PageData<List<AllOrderJSON>>>> reqAllOrder(@Body RequestBody requestBody);

    /**
     * 获取订单详情
     */
    @POST("consumer/order/detail")
    Observable<BaseRec<DetailOrderJSON>> reqDetailOrder(@Body RequestBody requestBody);

    /**
     * 确认订单
     */
    @POST("consumer/order/confirm")
    Observable<BaseRec> reqConfirmOrder(@Body RequestBody requestBody);

    /**
     * 删除订单
     */
    @POST("consumer/order/delOrder")
    Observable<BaseRec> reqDelOrder(@Body RequestBody requestBody);

    /**
     * 评论订单
     */
    @POST("consumer/order/comment")
    Observable<BaseRec> reqCommentOrder(@Body RequestBody requestBody);

    /**
     * Posts to sign/detail and reads the reply as DetailJSON. reqConfirm returns the same bean, so
     * one piece of handling code can read both replies. Like every method here it takes an already
     * built RequestBody, so the caller decides the JSON content and media type.
     */
    @POST("sign/detail")
    Observable<BaseRec<DetailJSON>> reqDetail(@Body RequestBody requestBody);

    /**
     * Posts to sign/confirm and types its reply as DetailJSON rather than raw BaseRec. After
     * confirming, the caller therefore gets the detail data back in the same shape reqDetail
     * gives, not just the untyped wrapper that reqConfirmOrder returns.
     */
    @POST("sign/confirm")
    Observable<BaseRec<DetailJSON>> reqConfirm(@Body RequestBody requestBody);

    /**
     * 申请退货
     */
    @POST("consumer/order/sale")
    Observable<BaseRec> reqSaleOrder(@Body RequestBody requestBody);

    /**
     * 获取所有收货地址
     */
    @POST("address/all")
    Observable<BaseRec<PageData<List<AddressInformationJSON>>>> reqAllAddress(@Body RequestBody requestBody);

    /**
     * 添加新地址
     */
    @POST("address/add")
    Observable<BaseRec> AddAddress(@Body RequestBody requestBody);

    /**
     * 删除地址
     */
    @POST("address/delete")
    Observable<BaseRec> reqDeleteAddress(@Body RequestBody requestBody);

    /**
     * 修改地址
     */
    @POST("address/edit")
    Observable<BaseRec> EditAddress(@Body RequestBody requestBody);

    /**
     * 更换手机号
     */
    @POST("consumer/modifyMobile")
    Observable<BaseRec> reqModifyMobile(@Body RequestBody requestBody);

    /**
     * 修改密码
     */
    @POST("consumer/modifyPassword")
    Observable<BaseRec> reqModifyPassword(@Body RequestBody requestBody);

    /**
     * 修改用户个人信息
     */
    @POST("consumer/modifyConsumer")
    Observable<BaseRec<String>> reqModifyConsumer(@Body RequestBody requestBody);


    /**
     * 修改名字
     */
    @POST("consumer/modifyConsumer")
    Observable<BaseRec> reqModifyNameConsumer(@Body RequestBody requestBody);

    /**
     * 获取分享地址
     */
    @POST("consumer/getShareUrl")
    Observable<BaseRec<GetShareUrlJSON>> reqGetShareUrl(@Body RequestBody requestBody);

    /**
     * 获取用户积分
     */
    @POST("consumer/getPointNum")
    Observable<BaseRec<GetPointNumJSON>> reqGetPointNum(@Body RequestBody requestBody);

    /**
     * 保存提醒
     */
    @POST("consumer/saveNotify")
    Observable<BaseRec<SaveNotifyJSON>> reqSaveNotify(@Body RequestBody requestBody);

    /**
     * 搜索
     */
    @POST("mallItem/search")
    Observable<BaseRec<PageData<List<FindByKindJSON>>>> reqSearch(@Body RequestBody requestBody);

    /**
     * 登录时发送数据
     */
    @POST("map/loginGet")
    Observable<BaseRec<PageData<List<BusinessJSON>>>> reqLoginGet(@Body RequestBody requestBody);

    /**
     * 退出登录
     */
    @POST("consumer/logout")
    Observable<BaseRec> reqLogOut(@Body RequestBody requestBody);

}
