/*
 * Shows a game search screen with a list of tags and an auto-complete field whose drop-down offers
 * game names. initView wires the click listeners and both adapters, then hands the search field to
 * the presenter. Results arrive through the contract callbacks: binTag fills the tag list, and
 * onSearchResult rebuilds the drop-down names together with a parallel list of game objects.
 * onItemClick uses the drop-down position to read a game's sid from that parallel list and opens
 * the connection screen with it. The title opens the new-game screen and the back icon closes this
 * one.
 */
package com.lornelia.netbar.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.activity.BaseActivity;
import com.lornelia.netbar.entities.SearchGame;
import com.lornelia.netbar.entities.Tag;
import com.lornelia.netbar.presenter.Adapter.AutoCompleteAdapter;
import com.lornelia.netbar.presenter.Adapter.TagLayoutAdapter;
import com.lornelia.netbar.presenter.SearchGameActivityP;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 搜索游戏
 */

public class SearchGameActivity extends BaseActivity<SearchGameActivityP> implements View.OnClickListener, AdapterView.OnItemClickListener, Contract.ISearchGameActivityPV {

    @BindView(R.id.search_game_back)
    ImageView searchGameBack;
    @BindView(R.id.search_game_title)
    TextView searchGameTitle;
    @BindView(R.id.search_View)
    AutoCompleteTextView searchView;
    @BindView(R.id.tagLayout)
    RecyclerView mTagLayout;
    /**
     * Games shown in the drop-down, in the same order as gameList. It stays null until the first
     * search result, which is why onItemClick checks for null.
     */
    private List<SearchGame> mGameItemDate;
    /**
     * Names of the games in mGameItemDate. The same list is reused and cleared on every result.
     */
    private ArrayList<String> gameList;
    /**
     * Backing list given to the auto-complete adapter. It is created empty here; later entries
     * come from addAll in onSearchResult.
     */
    private ArrayList<String> mGames;

    private AutoCompleteAdapter autoCompleteAdapter;
    private TagLayoutAdapter tagLayoutAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_game;
    }

    @Override
    protected void initView() {
        searchGameTitle.setOnClickListener(this);
        searchGameBack.setOnClickListener(this);
        tagLayoutAdapter = new TagLayoutAdapter(mTagLayout);
        tagLayoutAdapter.setUseLinearLayoutManager(true);
        mTagLayout.setNestedScrollingEnabled(false);
        mTagLayout.setAdapter(tagLayoutAdapter);
        // initSearch runs before the presenter receives the search field, so autoCompleteAdapter
        // already exists when onSearchResult calls addAll on it.
        initSearch();
        mPresenter.getData(searchView);
    }

    private void initSearch() {
        if (mGames == null) {
            mGames = new ArrayList<>();
        }
        autoCompleteAdapter = new AutoCompleteAdapter(getContext(), mGames);
        autoCompleteAdapter.setDefaultMode(5);
        autoCompleteAdapter.setSupportPreview(false);
        //适配器
        searchView.setAdapter(autoCompleteAdapter);
        searchView.setOnItemClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_game_back:
                finish();
                break;
            case R.id.search_game_title:
                startActivity(GetNewGameActivity.class, null);
                break;
        }
    }
    @Override
    public void binTag(List<Tag> list) {
        tagLayoutAdapter.setDatas(list);
    }


    @Override
    public void onSearchResult(List<SearchGame> searchGames) {
        // Only the games listed in the drop-down are kept, so a drop-down position indexes this list.
        this.mGameItemDate = new ArrayList<>();
        // Empties the drop-down of the previous result before the new names are added.
        if (autoCompleteAdapter != null && autoCompleteAdapter.getCount()!=0){
            autoCompleteAdapter.clear();
        }
        if (gameList == null) {
            gameList = new ArrayList<>();
        }
        gameList.clear();
        // Null games and games with empty names are skipped in both lists at once, which keeps
        // them aligned. For example, results [A, null, B] give gameList [A, B] and mGameItemDate
        // [A, B].
        for (SearchGame game : searchGames) {
            if (game != null && !TextUtils.isEmpty(game.getG_name())) {
                gameList.add(game.getG_name());
                this.mGameItemDate.add(game);
            }
        }
        // The test is on the raw result size, not on gameList. An empty result leaves the
        // drop-down cleared and its height unchanged.
        if (searchGames.size() != 0) {
            // The drop-down height is one item height times the number of games listed. For
            // example, 5 games at 120px each give 600px.
            autoCompleteAdapter.addAll(gameList);
            // 下拉框高度
            searchView.setDropDownHeight(autoCompleteAdapter.getSimpleItemHeight() * gameList.size());
        }
    }

    //点击下拉框游戏信息 跳转游戏连接界面
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check keeps the position inside mGameItemDate. A click before any result,
        // while the list is still null, does nothing.
        if (mGameItemDate != null && !mGameItemDate.isEmpty() && mGameItemDate.size() > position) {
            int sid = mGameItemDate.get(position).getSid();
            Bundle bundle = new Bundle();
            // The connection screen receives only the game's sid, under its SID key.
            bundle.putInt(ConnectServiceActivity.SID, sid);
            startActivity(ConnectServiceActivity.class, bundle);
        }
    }
}
