/*
 * Drives the game search screen: getData loads the tag list and wires the search box so that
 * typing triggers server searches. The tag and search requests each send a random 40-character
 * nonce and an MD5 auth derived from the request map, and each callback returns early once the
 * view is detached. Typed text is debounced for one second and blank input is dropped, so a search
 * runs only after a pause following non-blank text. Its results go to onSearchResult, while
 * failures show the error message as a toast.
 */
package com.lornelia.netbar.presenter;

import android.text.TextUtils;
import android.widget.AutoCompleteTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.netbar.entities.SearchGame;
import com.lornelia.netbar.entities.Tag;
import com.lornelia.netbar.network.BaseResponse;
import com.lornelia.netbar.network.DLHttpUtils;
import com.lornelia.netbar.network.DataCallback;
import com.lornelia.netbar.network.exception.MyException;
import com.lornelia.netbar.ui.activity.SearchGameActivity;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.NonceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchGameActivityP extends BasePresenter<SearchGameActivity> implements Contract.ISearchGameActivityP {
    @Override
    public void getData(AutoCompleteTextView autoCompleteTextView) {//获取标签数据
        // Tag loading and search wiring are independent; the tag request is sent first, but
        // neither waits for the other.
        getTagData();
        //获取输入框的数据
        getSearchData(autoCompleteTextView);
    }
    private void getTagData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("nonce", NonceUtils.randomString(40));
        // auth is computed from the map as it stands at this point, which holds only the nonce, so
        // it must be put after every other key.
        map.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(map)));
        new DLHttpUtils.Builder(getView().getContext(), DLHttpUtils.mApiClass).
                build().tagData(map, getView().getPublishSubject(), new DataCallback<BaseResponse<List<Tag>>>() {
            @Override
            public void onResponse(BaseResponse<List<Tag>> response) {
                if (!isViewAttached()) {
                    return;
                }
                List<Tag> tagData = response.getData();
                // A null or empty tag list leaves the view untouched instead of binding nothing.
                if (tagData != null && !tagData.isEmpty()) {
                    getView().binTag(tagData);
                }
            }

            @Override
            public void onErrors(int errCode, MyException e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().showToast(e.getMessage());
            }
        });
    }
    private void getSearchData(AutoCompleteTextView autoCompleteTextView) {
        // Each text change restarts a 1000 ms window, so only the last value after a full second
        // without edits passes on; for example, typing "abc" quickly yields one search for "abc".
        RxTextView.textChanges(autoCompleteTextView).debounce(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread()).filter(new Predicate<CharSequence>() {
            @Override
            public boolean test(CharSequence charSequence) throws Exception {
                // Whitespace-only input such as "   " trims to length 0 and is dropped, so no
                // request is sent for it; other text passes on untrimmed.
                return charSequence.toString().trim().length() > 0;
            }
        }).map(new Function<CharSequence, String>() {
            @Override
            public String apply(CharSequence charSequence) throws Exception {
                return (charSequence == null || TextUtils.isEmpty(charSequence.toString())) ? null : charSequence.toString();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String searchGame) throws Exception {
                        search(searchGame);
                    }
                });
    }

    private void search(String searchGame) {
        HashMap<String, String> map = new HashMap<>();
        // The untrimmed text is sent, so leading or trailing spaces reach the server.
        map.put("game_name", searchGame);
        map.put("nonce", NonceUtils.randomString(40));
        map.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(map)));
        new DLHttpUtils.Builder(getView().getContext(), DLHttpUtils.mApiClass)
                .showLoading(false).build().searchGame(map, getView().getPublishSubject(), new DataCallback<BaseResponse<List<SearchGame>>>() {
            @Override
            public void onResponse(BaseResponse<List<SearchGame>> response) {
                // Unlike the tag list, an empty result list is still delivered to onSearchResult;
                // only null data is skipped.
                if (response.getData() != null) {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().onSearchResult(response.getData());
                }
            }

            @Override
            public void onErrors(int errCode, MyException e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().showToast(e.getMessage());
            }
        });
    }
}
