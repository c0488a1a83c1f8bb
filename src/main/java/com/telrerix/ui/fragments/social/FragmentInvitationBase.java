/*
 * Base screen for searching users by name and acting on the relation with each result. Typing
 * schedules a debounced runSearch on the shared handler; performSearch stores lastQuery and
 * requests results, and onSearchResults drops any response whose query no longer matches
 * lastQuery. Tapping a result's action button reads the relation state and either calls the
 * subclass's sendInvite or confirms a cancel, remove, unfollow or unblock, whose result goes
 * through observeResult to onActionResponse, which re-runs the current search. Subclasses supply
 * sendInvite, openProfile and isInviteMode.
 */
package com.telrerix.ui.fragments.social;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.services.backend.ActionResult;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.data.social.RelationState;
import com.telrerix.data.social.SocialRepository;
import com.telrerix.data.social.UserSearchResult;
import com.telrerix.utils.NetworkUtils;
import com.telrerix.utils.StringUtils;
import com.telrerix.utils.KeyboardUtils;
import com.telrerix.internals.model.User2;
import com.telrerix.ui.base.ActionBarController;
import com.telrerix.ui.base.BaseFragment2;
import com.telrerix.ui.base.ToastUtils;
import com.telrerix.ui.dialogs.MessageDialogs;

import java.text.MessageFormat;
import java.util.Objects;

public abstract class FragmentInvitationBase extends BaseFragment2 implements InvitationView {

    @BindView(R.id.searchBoxByNameEditView)
    protected AppCompatEditText searchBoxByNameEditView;
    @BindView(R.id.nameBoxResetButton)
    protected ImageButton nameBoxResetButton;
    @BindView(R.id.searchWaitProgressBar)
    protected ProgressBar searchWaitProgressBar;
    @BindView(R.id.listView)
    protected RecyclerView listView;
    @BindView(R.id.emptySearchResults)
    protected View emptySearchResults;
    @BindView(R.id.actionButton)
    protected ImageButton actionButton;
    @BindView(R.id.headerLayout)
    protected LinearLayout headerLayout;

    private LinearLayoutManager layoutManager;
    private CheckinItemListener listener;
    /**
     * Last query sent; set to null when the box is cleared or shortened so the next search is not
     * skipped as a repeat, and compared in onSearchResults to discard late responses.
     */
    private String lastQuery;
    private InviteListAdapter adapter;
    /**
     * True while clearSearch empties the box, so the TextWatcher ignores that programmatic text
     * change.
     */
    private boolean ignoreTextChanges;
    /**
     * The base's handler, which drops a search still pending when the view is destroyed.
     */
    private Handler handler = getHandler();
    /**
     * Kept as one instance so removeCallbacks can cancel the pending debounced search.
     */
    private Runnable searchRunnable = this::runSearch;
    SocialRepository repository = AppGraph.getInstance().getSocialRepository();

    /**
     * On a successful result the profile opens with the user from the result; otherwise it opens
     * with the user that was tapped.
     */
    private void handleActionResult(User2 user, ActionResult result) {
        hideProgress();
        if (result != null && result.isSuccessful()) {
            openProfile(result.getResult());
        } else {
            openProfile(user);
        }
    }

    /**
     * This and onCancelRequestConfirmed issue the same cancelFollowRequest call, with isInviteMode
     * passed through.
     */
    private void onCancelInviteConfirmed(User2 user, boolean isOk) {
        if (isOk) {
            observeResult(repository.cancelFollowRequest(user.getUserId(), isInviteMode()));
        }
    }

    private void onCancelRequestConfirmed(User2 user, boolean isOk) {
        if (isOk) {
            observeResult(repository.cancelFollowRequest(user.getUserId(), isInviteMode()));
        }
    }

    private void onRemoveConfirmed(User2 user, boolean isOk) {
        if (isOk) {
            observeResult(repository.removeFollow(user, isInviteMode()));
        }
    }

    /**
     * Length is checked again when the delayed run fires; forced=false makes it skip a query equal
     * to lastQuery.
     */
    private void runSearch() {
        if (Objects.requireNonNull(searchBoxByNameEditView.getText()).toString().length() >= 2) {
            performSearch(false);
        }
    }

    private void onUnblockConfirmed(User2 user, boolean isOk) {
        if (isOk) {
            observeResult(repository.unblockUser(user));
        }
    }

    private void onUnfollowConfirmed(User2 user, boolean isOk) {
        if (isOk) {
            observeResult(repository.removeFollow(user, isInviteMode()));
        }
    }

    private void onSearchResults(String query, UserSearchResult response) {
        // Example: "ann" is sent, then "anna" is sent and lastQuery becomes "anna"; the late reply
        // for "ann" fails this check and is ignored.
        if (!query.equals(lastQuery)) {
            return;
        }

        searchWaitProgressBar.setVisibility(View.GONE);
        showResults(response);
        // Scrolls so the search box's parent is at the top when the content is a NestedScrollView.
        if (getContentView() instanceof NestedScrollView) {
            ((NestedScrollView) getContentView()).smoothScrollTo(0, ((View) searchBoxByNameEditView.getParent()).getTop());
        }

        // A null or empty response shows the empty-results view; any result hides it.
        if (response == null || response.size() == 0) {
            emptySearchResults.setVisibility(View.VISIBLE);
        } else {
            emptySearchResults.setVisibility(View.GONE);
        }
    }

    private void onUserActionClicked() {
        if (!checkNetworkAvailable()) {
            return;
        }

        KeyboardUtils.hideKeyboard(Objects.requireNonNull(getContext()), searchBoxByNameEditView.getWindowToken());

        // The user comes from the adapter and the repository decides which action fits the current
        // relation.
        User2 user = adapter.getActionUser();
        RelationState relState = repository.getRelationState(user, isInviteMode());
        // Unknown sends an invite at once; the other listed states ask for confirmation first; any
        // other state does nothing.
        switch (relState) {
            case Unknown:
                sendInvite(user);
                break;

            case Unfollow:
                showUnfollowDialog(user);
                break;

            case Remove:
                showRemoveDialog(user);
                break;

            case CancelInvite:
                showCancelInviteDialog(user);
                break;

            case CancelRequest:
                showCancelRequestDialog(user);
                break;

            case Unblock:
                showUnblockDialog(user);
                break;

            default:
                break;
        }
    }

    /**
     * Registered as the adapter's user-click listener: it fetches the user by id and opens the
     * profile through handleActionResult.
     */
    private void inviteUser(User2 user) {
        if (!checkNetworkAvailable()) {
            return;
        }

        KeyboardUtils.hideKeyboard(Objects.requireNonNull(getContext()), searchBoxByNameEditView.getWindowToken());

        showProgress();
        // Observed with the fragment as owner, while search results use the view lifecycle owner.
        repository.fetchUser(user.getUserId(), false)
                .observe(this, (ActionResult response) -> handleActionResult(user, response));
    }

    private void showCancelInviteDialog(User2 user) {
        MessageDialogs.createConfirmDialog(getActivity(), null,
                getString(R.string.cancel_invite_confirm, user.getUserInfo().getFinalName()),
                getString(R.string.ok), (boolean isOk) -> onCancelInviteConfirmed(user, isOk));
    }

    private void showCancelRequestDialog(User2 user) {
        MessageDialogs.createConfirmDialog(getActivity(), null,
                getString(R.string.cancel_request_confirm, user.getUserInfo().getFinalName()),
                getString(R.string.ok), (boolean isOk) -> onCancelRequestConfirmed(user, isOk));
    }

    private void showRemoveDialog(User2 user) {
        MessageDialogs.createConfirmDialog(getActivity(), null,
                getString(R.string.remove_confirm, user.getUserInfo().getFinalName()),
                getString(R.string.remove), (boolean isOk) -> onRemoveConfirmed(user, isOk));
    }

    private void showUnblockDialog(User2 user) {
        String name = user.getUserInfo().getFinalName();
        // Unlike the other confirmations, this dialog has a title and builds its message with
        // MessageFormat.
        MessageDialogs.createConfirmDialog(getActivity(),
                getString(R.string.unblock_confirm_title, name),
                MessageFormat.format(getString(R.string.unblock_confirm), name),
                getString(R.string.unblock), (isOk) -> onUnblockConfirmed(user, isOk));
    }

    private void showUnfollowDialog(User2 user) {
        MessageDialogs.createConfirmDialog(getActivity(), null,
                getString(R.string.unfollow_confirm, user.getUserInfo().getFinalName()),
                getString(R.string.unfollow), (boolean isOk) -> onUnfollowConfirmed(user, isOk));
    }

    /**
     * forced=true (from refresh) skips the repeat check, but a query still needs at least 2
     * characters and a network; e.g. "ab" equal to lastQuery is skipped unless forced.
     */
    private void performSearch(boolean forced) {
        String query = Objects.requireNonNull(searchBoxByNameEditView.getText()).toString();
        if ((!forced && query.equals(lastQuery)) || query.length() < 2) {
            return;
        }

        if (!checkNetworkAvailable()) {
            return;
        }

        // Set before the request so onSearchResults can match the reply to this query.
        lastQuery = query;

        searchWaitProgressBar.setVisibility(View.VISIBLE);
        repository.searchUsers(query).observe(getViewLifecycleOwner(), (response) -> onSearchResults(query, response));
    }

    /**
     * The finally block resets ignoreTextChanges even if a step in between throws.
     */
    private void clearSearch() {
        try {
            ignoreTextChanges = true;
            searchBoxByNameEditView.setText(null);
            nameBoxResetButton.setVisibility(View.INVISIBLE);
            searchWaitProgressBar.setVisibility(View.GONE);
            // Cancels any debounced search still waiting, so it cannot refill the cleared list.
            handler.removeCallbacks(searchRunnable);
            lastQuery = null;
            clearResults();
        } finally {
            ignoreTextChanges = false;
        }
    }

    /**
     * Returns early when the header is already shown; otherwise swaps the icon, clears the search
     * and hides the keyboard.
     */
    private void showSearchHeader() {
        if (headerLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        headerLayout.setVisibility(View.VISIBLE);
        actionButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_lt_gray));

        clearSearch();

        KeyboardUtils.hideKeyboard(Objects.requireNonNull(getContext()), searchBoxByNameEditView.getWindowToken());
    }

    /**
     * The adapter is made on the first call and wired to both click handlers; later calls,
     * including null from clearResults, go to setResults.
     */
    private void showResults(UserSearchResult response) {
        if (adapter == null) {
            adapter = new InviteListAdapter(getContext(), response, isInviteMode());
            listView.setAdapter(adapter);
            adapter.setOnActionClickListener(this::onUserActionClicked);
            adapter.setOnUserClickListener(this::inviteUser);
        } else {
            adapter.setResults(response);
        }
    }

    /**
     * Returns false when detached (no context) or offline, showing a message only in the offline
     * case.
     */
    private boolean checkNetworkAvailable() {
        if (getContext() == null) {
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            getDialogHelper().showMessage(getActivity(), getString(R.string.no_intent_message));
            return false;
        }

        return true;
    }

    private void clearResults() {
        showResults(null);
        emptySearchResults.setVisibility(View.GONE);
    }

    /**
     * showProgress here is paired with hideProgress in onActionResponse.
     */
    private void observeResult(LiveData<ApiResponse> result) {
        showProgress();
        result.observe(this, (ApiResponse response) -> onActionResponse(response));
    }

    /**
     * Returns early when already hidden; otherwise hides the header and shows the back-arrow icon.
     */
    private void hideSearchHeader() {
        if (headerLayout.getVisibility() == View.GONE) {
            return;
        }

        headerLayout.setVisibility(View.GONE);
        actionButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_arrow_lt_gray));
    }

    private void setupListeners() {
        actionButton.setOnClickListener(this::onActionButtonClick);
        nameBoxResetButton.setOnClickListener(this::onResetClick);

        searchBoxByNameEditView.requestFocus();
        searchBoxByNameEditView.setOnClickListener(this::onSearchBoxClick);
        searchBoxByNameEditView.setOnEditorActionListener(this::onEditorAction);
        searchBoxByNameEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Three cases: 2 or more characters hide the header, show the reset button and list
            // and schedule a search; 1 character forgets lastQuery and clears results; empty text
            // clears everything and hides the list.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ignoreTextChanges) {
                    return;
                }
                // Each keystroke cancels the previous pending search, so only the text left after
                // a pause is searched.
                handler.removeCallbacks(searchRunnable);

                if (s.length() >= 2) {
                    hideSearchHeader();

                    nameBoxResetButton.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);

                    if (s.length() >= 2) {
                        // Debounce: search only after typing pauses
                        handler.postDelayed(searchRunnable, 700);
                    } else {
                        lastQuery = null;
                    }
                } else if (s.length() > 0) {
                    lastQuery = null;
                    clearResults();
                } else {
                    clearSearch();
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void onActionResponse(ApiResponse response) {
        hideProgress();
        // Re-runs the current query with force so the list shows the changed relation states.
        refresh();

        if (!response.isSuccessful()) {
            // An empty error message falls back to the generic server-error toast.
            if (StringUtils.isEmpty(response.getErrorMessage())) {
                ToastUtils.showToast(Objects.requireNonNull(getContext()), R.string.server_error);
            } else {
                ToastUtils.showToastMessage(Objects.requireNonNull(getContext()), response.getErrorMessage());
            }
        }

        // Redraws the rows after the action, whatever its outcome.
        adapter.notifyDataSetChanged();
    }

    /**
     * The action button toggles the header: shows it when gone, hides it otherwise.
     */
    private void onActionButtonClick(View view) {
        if (headerLayout.getVisibility() == View.GONE) {
            showSearchHeader();
        } else {
            hideSearchHeader();
        }
    }

    private void onResetClick(View button) {
        clearSearch();
    }

    private void onSearchBoxClick(View view) {
        hideSearchHeader();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        // The keyboard search key searches at once; a debounced runSearch still pending then finds
        // the same text in lastQuery and does nothing. Returning true marks the action handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch(false);
            ret = true;
        }

        return ret;
    }

    @Override
    public boolean onBackPressed() {
        KeyboardUtils.hideKeyboard(Objects.requireNonNull(getContext()), searchBoxByNameEditView.getWindowToken());
        return super.onBackPressed();
    }

    @Override
    protected void onInitViews(ViewGroup root) {
        // A listener already given through setListener is kept; one is made only when none was
        // set.
        if (listener == null) {
            listener = new CheckinItemListener(this);
        }
        setupListeners();

        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
    }

    @Override
    protected void setupToolbar() {
        getToolbarController().setVisible(true);
        getToolbarController().setActionsVisible(true, false, false);
        getToolbarController().setNavigationMode(ActionBarController.MODE_BACK, false, false);
        getPanelController().setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set by setListener, or made in onInitViews for an instance the system recreated.
        listener.setInvitationView(this);
        refresh();
    }

    @Override
    public void refresh() {
        // Forced so the unchanged query is sent again.
        performSearch(true);
    }

    void setListener(CheckinItemListener itemListener) {
        this.listener = itemListener;
    }

    protected abstract void sendInvite(User2 user);

    protected abstract void openProfile(User2 user);

    protected abstract boolean isInviteMode();
}
