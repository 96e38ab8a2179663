/*
 * Groups the interfaces in pairs, one pair per screen. Each ...PV type extends BasePV and is what
 * a screen exposes to its presenter; the matching ...P type lists the actions that presenter
 * offers. Presenters report back through view methods such as showTipMsg or getTimer, while some
 * actions receive widgets or photo helpers directly. Nothing links a P type to its PV type except
 * the name.
 */
package com.lornelia.netbar.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;

import com.lornelia.cloudpcsdk.cloudpc.bean.MultipleServiceStatus;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServicePrice;
import com.lornelia.netbar.base.presenter.BasePV;
import com.lornelia.netbar.entities.Ad;
import com.lornelia.netbar.entities.PushMessage;
import com.lornelia.netbar.entities.SearchGame;
import com.lornelia.netbar.entities.ServiceDetail;
import com.lornelia.netbar.entities.Tag;
import com.lornelia.netbar.entities.UserInfo;
import com.lornelia.netbar.utils.TimerCountDown;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.TResult;

import java.util.HashMap;
import java.util.List;

/**
 * Holds no state; it only namespaces the nested interfaces.
 */
public class Contract {
    /**
     * Adds nothing to BasePV, like the other empty PV types here.
     */
    public interface ISplashActivityPV extends BasePV {
    }

    public interface ISplashActivityP {
        void getSplashInfo();
    }

    public interface IRegisterActivityPV extends BasePV {
        /**
         * Argument order is message, snackbar style, then duration. Keep that order in every
         * implementation.
         */
        void showTipMsg(String msg, int style, int duration);

        /**
         * Hands the presenter the countdown object the screen owns, so the presenter can drive it.
         */
        TimerCountDown getTimer();
    }

    public interface IRegisterActivityP {
        /**
         * Account fields travel as a string map; the keys are set by the implementations, not by
         * this interface.
         */
        void gotoNext(HashMap<String, String> accountMap);
    }

    public interface IVerifyPhoneActivityPV extends BasePV {
        void showTipMsg(String msg, int style, int duration);

        void collapseKeyboard();

        TimerCountDown getTimer();

    }

    public interface IVerifPhoneActivityP {
        /**
         * Takes a phone number and a type string; the same pair of arguments appears in the
         * verification, bind-phone and forgot-password presenters.
         */
        void getVerifyCode(String phone, String type);

        void register(HashMap<String, String> info);


    }

    public interface ILoginActivityPV extends BasePV {

        void collapseKeyboard();

        void showTipMsg(String msg, int style, int duration);
    }

    public interface ILoginActivityP {
        void login(String userName, String userPsw);
    }

    public interface IResetPwdActivityPV extends BasePV {

        void showTipMsg(String msg, int style, int duration);
    }


    public interface ISetNewPwdActivityPV extends BasePV {

        void showTipMsg(String msg, int style, int duration);

        TimerCountDown getTimer();
    }

    public interface ISetNewPwdActivityP {

        /**
         * Unlike the other verify-code methods, this one takes no type argument.
         */
        void getVerifyCode(String phone);

        /**
         * Takes phone, code and new password as three arguments, while
         * IForgetPswActivityP.saveNewPwd takes a single string map.
         */
        void saveNewPwd(String phone, String code, String psw);
    }

    public interface IHomeActivityPV extends BasePV {
        /**
         * The view fills its container with the adapter the presenter passes in.
         */
        void initContainer(PagerAdapter adapter);

        void showDialogBanner(List<Ad> adResult);
    }

    /**
     * No call order is declared among these three operations.
     */
    public interface IHomeActivitP {

        void uploadError();

        void getAllData();

        void bindData();
    }

    public interface IHomeFragmentPV extends BasePV {
    }

    public interface IHomeFragmentP {


        /**
         * Takes two lists: the service list first, then the video tutorial list.
         */
        void initcontainer(RecyclerView serviceZoneItem, RecyclerView videoZoneItem);

        void getBannerInfo();
    }

    public interface IMineFragmentPV extends BasePV {
        void loadData(UserInfo userInfo);
    }

    public interface IMineFragmentP {
        /**
         * Both user-info calls take a Context from the caller rather than from the view.
         */
        void getUserInfo(Context c);

        void refresh(Context c);
    }

    public interface ISearchGameActivityPV extends BasePV {
        void binTag(List<Tag> tags);

        void onSearchResult(List<SearchGame> searchGames);
    }

    public interface ISearchGameActivityP {
        /**
         * Receives the input widget itself, so the presenter can read from it or attach to it; the
         * view side offers binTag and onSearchResult for tag and search lists.
         */
        void getData(AutoCompleteTextView autoCompleteTextView);
    }

    public interface IGetNewGameActivityPV extends BasePV {
    }

    public interface IGetNewGameActivityP {
        /**
         * Images are given as a list of strings alongside the three text fields.
         */
        void upload(String gameName, String gameType, String gameIntr, List<String> imgList);
    }

    public interface IConnectServiceActivityPV extends BasePV {
        void setServiceData(ServiceDetail serviceData);

        void configSelect(int pos);

        void showErrorView();

        void setServicePrice(ServicePrice servicePrice);

        /**
         * Takes status entries as the SDK's own DataBean list, not as a wrapper type.
         */
        void setServiceState(List<MultipleServiceStatus.DataBean> servicesState);
    }

    public interface IConnectServiceActivityP {
        void getServiceData(int serviceId);

        /**
         * Prices are requested by a list of item ID strings, while getServiceState takes the whole
         * ServiceDetail.
         */
        void getServicePrice(List<String> itemIDs);

        void getServiceState(ServiceDetail serviceData);
    }

    public interface IUserInfoActivityPV extends BasePV {
        void setUserInfo(UserInfo userInfo);
    }

    public interface IUserInfoActivityP {

        void getUserInfo();

        void modificationPassword(String pwd);

        /**
         * Takes a token, while changeNickName below takes only the new name;
         * IModificationNickNameP.changeNickname takes both.
         */
        void modificationPhone(String token);

        /**
         * The photo helper and its result object are passed straight to the presenter.
         */
        void changeHead(TakePhoto takePhoto);

        void upLoadImag(TResult result);

        void loginOut();

        void changeNickName(String name);

        void refreshData();

    }

    public interface IModificationNickNamePV extends BasePV {


        void showTipMsg(String msg, int style, int duration);
    }

    public interface IModificationNickNameP {

        void changeNickname(String nick, String token);


    }

    public interface IVerificationPhoneActivityPV extends BasePV {

        void showTipMsg(String msg, int style, int duration);

        TimerCountDown getTimer();
    }

    public interface IVerificationPhoneActivityP {
        void getVerifyCode(String phone, String type);

        /**
         * ok(phone, code) has the same shape here and in IBindPhoneActivityP, but the two are
         * separate types and not interchangeable.
         */
        void ok(String phone, String code);
    }

    public interface IBindPhoneActivityPV extends BasePV {

        void showTipMsg(String msg, int style, int duration);

        TimerCountDown getTimer();
    }

    public interface IBindPhoneActivityP {
        void getVerifyCode(String phone, String type);

        void ok(String phone, String code);
    }


    public interface IForgetPswActivityPV extends BasePV {
        TimerCountDown getTimer();

        /**
         * Overloaded: a one-argument form sits beside the message, style and duration form used
         * elsewhere.
         */
        void showTipMsg(String msg);

        void showTipMsg(String msg, int style, int duration);
    }

    public interface IForgetPswActivityP {
        void getVerifyCode(String phoneNumber, String type);

        void saveNewPwd(HashMap<String, String> data);
    }

    public interface IAboutActivityPV extends BasePV {

    }

    public interface IAboutActivityP {

    }

    public interface IMessageActivityPV extends BasePV {
        void showMessage(List<PushMessage> messages);

    }

    public interface IMessageActivityP {
        void loadMessage();
    }


}
