/*
 * Shows the signed-in user's own profile: cover and avatar images, names, bio, public or private
 * state, current route location, and entries that lead to notes, check-ins, custom waypoints,
 * comments and settings screens. Profile views are filled from the session's private profile and
 * location views from appContext's location state, both on resume and when onProfileChanged gets a
 * non-null state while views are bound. The profile repository arrives separately through
 * onProfileLoaded and drives the feature titles. Notes, check-ins and waypoints open when the
 * repository has them and otherwise request a download, after which the titles are redrawn.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.data.config.ConfigStore;
import com.telrerix.logic.routes.LocationResult;
import com.telrerix.utils.StringUtils;
import com.telrerix.internals.model.Guide;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.ui.common.ProfileImageLoader;
import com.telrerix.ui.components.CustomButtonViewOpen;
import com.telrerix.ui.dialogs.MessageDialogs;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;

/**
 * Main profile logged-in screen
 */
public class FragmentUserProfilePrivate extends BaseToolbarFragment {

    @BindView(R.id.coverImageView)
    protected ImageView coverImageView;
    @BindView(R.id.avatarImageView)
    protected ImageView avatarImageView;
    @BindView(R.id.locationRoute)
    protected TextView locationRouteTextView;
    @BindView(R.id.locationRegion)
    protected TextView locationRegionTextView;
    @BindView(R.id.locationDistance)
    protected TextView locationDistanceTextView;
    @BindView(R.id.locationLayout)
    protected View locationLayout;

    @BindView(R.id.displayName)
    protected TextView displayNameTextView;
    @BindView(R.id.username)
    protected TextView usernameTextView;
    @BindView(R.id.bio)
    protected TextView bioTextView;
    @BindView(R.id.publicProfile)
    protected TextView publicProfileTextView;

    @BindView(R.id.userInfoLayout)
    protected View userInfoLayout;
    @BindView(R.id.signOutItem)
    protected CustomButtonViewOpen signOutItem;
    @BindView(R.id.notesItem)
    protected CustomButtonViewOpen notesItem;
    @BindView(R.id.waypointsItem)
    protected CustomButtonViewOpen waypointsItem;
    @BindView(R.id.checkinsItem)
    protected CustomButtonViewOpen checkinsItem;

    /**
     * Set only by onProfileLoaded; the feature titles and the notes, check-ins and waypoints
     * clicks read it.
     */
    private CommentActionController profileRepository;

    public FragmentUserProfilePrivate(){
        setLayoutResource(R.layout.fragment_profile_private);
    }

    /**
     * The response is not inspected; each emission simply calls refreshDelayed(200).
     */
    private void scheduleRefresh(ApiResponse response){
        refreshDelayed(200);
    }

    /**
     * Receives the confirm dialog's answer. Only true signs out; it then observes the session's
     * profile state with this fragment as owner and schedules a refresh for each value.
     */
    private void onSignOutConfirmed(boolean signOut){
        if(signOut){
            signOut();
            appContext.getSession().getProfileState().observe(this,
                    response -> scheduleRefresh(response));
        }
    }

    private void bindProfile(){
        UserProfilePrivate profilePrivate = appContext.getSession().getPrivateProfile();
        // Without a private profile, every profile view keeps its previous content.
        if(profilePrivate == null)
            return;

        ProfileImageLoader.loadCoverImage(coverImageView, profilePrivate);
        ProfileImageLoader.loadAvatarImage(getContext(), avatarImageView, profilePrivate);

        // An empty display name falls back to the user name, so both text views then show the user
        // name.
        if(StringUtils.isEmpty(profilePrivate.getDisplayName()))
            displayNameTextView.setText(profilePrivate.getUserName());
        else displayNameTextView.setText(profilePrivate.getDisplayName());
        usernameTextView.setText(profilePrivate.getUserName());
        // The else branch makes the bio visible again, since an earlier bind with an empty bio may
        // have set it to GONE.
        if(StringUtils.isEmpty(profilePrivate.getBio()))
            bioTextView.setVisibility(View.GONE);
        else
        {
            bioTextView.setText(profilePrivate.getBio());
            bioTextView.setVisibility(View.VISIBLE);
        }

        publicProfileTextView.setText(profilePrivate.getPrivacyIsPublic() ? R.string.profile_is_public : R.string.profile_is_private);
    }

    private void updateFeatureTitles(){
        // notesItem is null before binding and after unbind; the other two items are bound and
        // cleared together with it, so one check covers all three.
        if(notesItem == null) return;
        if(profileRepository.hasNotes()){
            notesItem.setTitle(notesItem.getFeatureTitle());
        }
        else {
            // A feature that is not yet downloaded gets a second title line: the feature title, a
            // newline, then the not_downloaded text in parentheses.
            notesItem.setTitle(notesItem.getFeatureTitle() + "\n(" + getActivity().getString(R.string.not_downloaded) + ")");
        }

        if(profileRepository.hasCheckIns()){
            checkinsItem.setTitle(checkinsItem.getFeatureTitle());
        }
        else {
            checkinsItem.setTitle(checkinsItem.getFeatureTitle() + "\n(" + getActivity().getString(R.string.not_downloaded) + ")");
        }

        if(profileRepository.hasWaypoints()){
            waypointsItem.setTitle(waypointsItem.getFeatureTitle());
        }
        else {
            waypointsItem.setTitle(waypointsItem.getFeatureTitle() + "\n(" + getActivity().getString(R.string.not_downloaded) + ")");
        }
    }

    @Override
    protected void onViewCreated(ViewGroup rootLayout) {
        signOutItem.setActionImageViewVisible(false);
     }

    @Override
    public void onProfileChanged(ProfileState profileState){
        super.onProfileChanged(profileState);
        // Checking notesItem skips binding when the change arrives while this fragment's views are
        // not bound.
        if(profileState != null && notesItem != null){
            bindProfile();
            bindLocation();
        }
    }

    public void onProfileLoaded(CommentActionController profileRepository){
        this.profileRepository = profileRepository;

        updateFeatureTitles();
    }

    void bindLocation(){

        // The location block is hidden unless both a location state and its result exist.
        if(appContext.getLocationState() == null){
            locationLayout.setVisibility(View.GONE);
            return;
        }

        LocationResult locationResult = appContext.getLocationState().getResult();
        if(locationResult == null) {
            locationLayout.setVisibility(View.GONE);
            return;
        }

        // Route and region names come from the config store; only the distance comes from the
        // location result.
        ConfigStore configStore = AppGraph.getInstance().getConfigStore();
        Guide guide = configStore.getGuide();
        locationRouteTextView.setText(guide.getName());
        locationRegionTextView.setText(configStore.getRegion().getName());
        String distance = locationResult.getDistance();
        // The distance view is set and shown only for a non-empty distance; otherwise its text and
        // visibility are left as they were.
        if(!StringUtils.isEmpty(distance)) {
            locationDistanceTextView.setText(distance);
            locationDistanceTextView.setVisibility(View.VISIBLE);
        }
        locationLayout.setVisibility(View.VISIBLE);
    }

    @OnClick
    void onAccountSettingsItemClick(){
        appContext.openAccountSettings();
    }

    @OnClick
    void onChangeRouteButtonClick() {
        getNavigator().push(new FragmentSelectorRoot());
    }

    @OnClick
    void onCheckinsItemClick(){
        // Opens check-ins when they are downloaded; otherwise it asks for a download and redraws
        // the titles in the completion callback.
        if(profileRepository.hasCheckIns()) appContext.openCheckIns();
        else
            profileRepository.requestDownload(()-> updateFeatureTitles());
    }

    @OnClick
    void onCommentsItemClick(){
        appContext.openComments();
    }

    @OnClick
    void onCustomWaypointsItemClick(){
        if(profileRepository.hasWaypoints()) appContext.openCustomWaypoints();
        else
            profileRepository.requestDownload(()-> updateFeatureTitles());
    }

    @OnClick
    void onEditProfileItemClick(){
        // The editor opens only when canEditProfile allows it for this context.
        if(ProfileImageLoader.canEditProfile(getContext()))
            appContext.openEditProfile();
    }

    @OnClick
    void onNotesItemClick(){
        if(profileRepository.hasNotes()) appContext.openNotes();
        else
            profileRepository.requestDownload(()-> updateFeatureTitles());
    }

    @OnClick
    void onPublicProfileOptionClick(){
        MessageDialogs.showMessageRes(getActivity(), R.string.make_profile_public_info);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When appContext is null, profile and location binding are skipped but the titles still
        // update.
        if(appContext != null) {
            bindProfile();
            bindLocation();
        }
        updateFeatureTitles();
    }

    @OnClick
    void onSignOutClick(){
        MessageDialogs.createConfirmDialog(getActivity(), null, getString(R.string.logout_confirm),
                getString(R.string.yes),
                signOut -> onSignOutConfirmed(signOut));
    }

    @OnClick
    void onSocialSettingsItemClick(){
        appContext.openSocialSettings();
    }

    @Override
    protected void setupToolbar() {
        setTitleRes(R.string.my_profile);
        getActionBar().setHomeEnabled(true);
        getActionBar().setDisplayOptions(true, false,false);
        // Turns the options menu controller off for this screen.
        getOptionsMenuController().setEnabled(false);
    }

}
