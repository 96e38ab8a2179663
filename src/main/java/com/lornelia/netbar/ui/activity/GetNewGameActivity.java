/*
 * Collects a new game's name, synopsis and remarks plus up to five gallery pictures, and hands
 * them to the presenter's upload. initView sets the input filters, the thumbnail list and
 * compression, then verifData keeps verifSuccess in step with whether all three fields have text.
 * Picking goes through getTakePhoto, whose proxy asks invoke for permission first. takeSuccess
 * appends each compressed path to mImages and pushes the list to the adapter, while onDelete and
 * onItemClick keep mImages and the thumbnail positions aligned. The TakePhoto object must see
 * onCreate, onActivityResult and onSaveInstanceState, so the lifecycle overrides forward those
 * calls to it.
 */
package com.lornelia.netbar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.Observable;

import butterknife.BindView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.orhanobut.logger.Logger;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.activity.BaseActivity;
import com.lornelia.netbar.presenter.Adapter.ThumbnailAdapter;
import com.lornelia.netbar.presenter.GetNewGameActivityP;
import com.lornelia.netbar.widget.view.adapter.RecyclerAdapter;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetNewGameActivity extends BaseActivity<GetNewGameActivityP> implements View.OnClickListener, Contract.IGetNewGameActivityPV, ShowImageViewActivity.DeteleCallBack, RecyclerAdapter.OnItemClickListener, TakePhoto.TakeResultListener, InvokeListener {

    @BindView(R.id.game_name)
    EditText mGameName;
    @BindView(R.id.game_synopsis)
    EditText mGameSynopsis;
    @BindView(R.id.game_remarks)
    EditText mGameRemarks;
    @BindView(R.id.get_game_image)
    ImageView addPhoto;
    @BindView(R.id.get_new_game_submit)
    Button mSubmit;
    @BindView(R.id.thumbnail)
    RecyclerView mThumbnail;
    /**
     * Paths of the compressed pictures in pick order; a thumbnail position is an index into this
     * list, and the same list goes to the adapter and to upload.
     */
    private ArrayList<String> mImages;
    private ThumbnailAdapter mThumAdapter;
    private CompressConfig config;
    /**
     * True only while name, synopsis and remarks are all non-empty; the subscription in verifData
     * writes it and submit reads it.
     */
    private boolean verifSuccess = false;
    private Observable<CharSequence> gameName;
    private Observable<CharSequence> gameExplain;
    private Observable<CharSequence> gameSynopsis;
    /**
     * Reused for every preview launch; each click overwrites its position and path.
     */
    private Bundle bundle;
    private TakePhoto mTakePhoto;
    /**
     * A call held back while a permission request is pending, so onRequestPermissionsResult can
     * resume it.
     */
    private InvokeParam invokeParam;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // getTakePhoto builds the object on demand, so it exists here to receive the saved state.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery results go to TakePhoto, which ends in takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The static callback set in initView must not keep this screen after it is gone.
        ShowImageViewActivity.setDeteleCallBack(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission outcome is handed back with the held invokeParam, so a call that waited
        // in invoke can go on or fail.
        PermissionManager.TPermissionType type = PermissionManager.
                onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_new_game;
    }

    @Override
    protected void initView() {
        addPhoto.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mImages = new ArrayList<>();
        // Each field gets the character filter first and then a length cap: 20, 100 and 300
        // characters.
        mGameName.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(20)});
        mGameSynopsis.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(100)});
        mGameRemarks.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(300)});
        mThumAdapter = new ThumbnailAdapter(mThumbnail);
        mThumAdapter.setUseLinearLayoutManager(false);
        mThumAdapter.setOnItemClickListener(this);
        mThumbnail.setAdapter(mThumAdapter);
        // Picked images are compressed to a size limit of 100 * 1024 = 102400 and a pixel limit of
        // 800 before takeSuccess sees the path.
        config = new CompressConfig.Builder().setMaxSize(100 * 1024).setMaxPixel(800).create();
        // Must run after the EditTexts are bound and mPresenter exists, because it subscribes to
        // all three fields.
        verifData();
        // The callback is held statically until onDestroy. ShowImageViewActivity reports deletions
        // back here through onDelete.
        ShowImageViewActivity.setDeteleCallBack(this);
    }


    /**
     * 判断输入字符和表情
     **/
    InputFilter inputFilter = new InputFilter() {

        // Matches any single character that is not an ASCII letter or digit, a CJK ideograph from
        // U+4E00 to U+9FA5, underscore, @, double quote or punctuation; spaces and emoji match.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_@\"\\p{P}\"]");


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole inserted text is checked. Typing or pasting "ab c" finds the space, so all
            // four characters are dropped by returning "" and a toast is shown, while null keeps
            // the input as typed.
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find()) {
                return null;
            } else {
                showToast("只能输入汉字，英文，数字");
                return "";
            }
        }
    };

    private void verifData() {
        gameName = RxTextView.textChanges(mGameName).skip(0);
        gameSynopsis = RxTextView.textChanges(mGameSynopsis).skip(0);
        gameExplain = RxTextView.textChanges(mGameRemarks).skip(0);
        // combineLatest emits once each field has emitted, and RxTextView emits the current text
        // on subscribe, so verifSuccess is set at once and again on every edit. The disposable
        // goes to the presenter to be cleared with it.
        mPresenter.addCompositeDisposable(Observable.combineLatest(gameName, gameExplain, gameSynopsis
                , new Function3<CharSequence, CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence name, CharSequence remarks, CharSequence synopsis) throws Exception {
                        boolean hasName = !TextUtils.isEmpty(name);
                        boolean hasRemarks = !TextUtils.isEmpty(remarks);
                        boolean hasSynopsis = !TextUtils.isEmpty(synopsis);
                        return (hasName && hasRemarks && hasSynopsis);
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean filled) throws Exception {
                        verifSuccess = filled;
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_game_image:
                if (mThumbnail != null) {
                    // size() < 5 allows at most five pictures: with four shown one more may be
                    // picked, and with five a toast appears instead.
                    if (mThumAdapter.getDatas() != null && mThumAdapter.getDatas().size() < 5) {
                        // Compression is switched on before each pick, so the returned path is the
                        // compressed file.
                        getTakePhoto().onEnableCompress(config,true);
                        getTakePhoto().onPickFromGallery();
                    } else {
                        showToast("最多上传5张");
                    }
                }
                break;
            case R.id.get_new_game_submit:
                // Submitting needs all three fields filled and at least one thumbnail view in the
                // list; otherwise only a hint toast appears.
                if (verifSuccess && mThumbnail.getChildCount() > 0) {
                    mPresenter.upload(mGameName.getEditableText().toString(),
                            mGameSynopsis.getEditableText().toString(),
                            mGameRemarks.getEditableText().toString(),
                            mImages
                    );
                } else {
                    showToast(getString(R.string.get_new_game_subit_hint));
                }
                break;
        }
    }

    /**
     * Lazily wraps TakePhotoImpl in a proxy from TakePhotoInvocationHandler, so each TakePhoto
     * call first passes through invoke for a permission check; later calls reuse the same
     * instance.
     */
    public TakePhoto getTakePhoto(){
        if (mTakePhoto==null){
            mTakePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return mTakePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Guards a result that arrives while the list is still null.
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        if (result != null) {
            if (result.getImage() != null) {
                // The compressed file path is stored; a null result or a null image adds nothing.
                String path = result.getImage().getCompressPath();
                mImages.add(path);
                mThumAdapter.setDatas(mImages);
            }
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Logger.e("图片获取失败");
    }

    @Override
    public void takeCancel() {
        Logger.e("取消获取图片");
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // On WAIT the param is kept for onRequestPermissionsResult; any other outcome is returned
        // for the proxy to act on at once.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onDelete(int pos) {
        if (mImages != null) {
            // pos is removed as an index; a position outside mImages throws
            // IndexOutOfBoundsException.
            mImages.remove(pos);
        }

        // The adapter is reset and redrawn, so later positions shift down and match mImages again.
        mThumAdapter.setDatas(mImages);
        mThumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(RecyclerView parent, View itemView, int position) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("position", position);
        // position indexes mImages, so the preview gets the same path the thumbnail shows and can
        // report that index back through onDelete.
        bundle.putString("path", mImages.get(position));
        startActivity(ShowImageViewActivity.class, bundle);
    }
}
