package com.garvatec.core.view;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.adapter.EMHistoryAdapter;
import com.garvatec.core.adapter.EMRewardsAdapter;
import com.garvatec.core.dialog.EMInviteInfoDialog;
import com.garvatec.core.model.EMTTransaction;
import com.garvatec.core.util.EMMasterUtil;

import java.util.List;

// Root view that shows the home, rewards and history views
// as action bar tabs.
public abstract class EMCoreRootViewAbstract extends EMView implements ActionBar.TabListener {

	/**
	 * Set to true only after every tab is added in initActionBar; doShow uses it to choose between
	 * building the tabs and reselecting one.
	 */
	protected boolean hasActionBar = false;
	
	/**
	 * Index of the last selected tab (0 home, 1 rewards, 2 history), kept so showMainView can
	 * reselect it.
	 */
	protected int currentTabPos = 0;
	
	/**
	 * Constructor which simply sends all of the parameters to the super
	 * 
	 * @param activity - reference to the containing activity
	 * @param args - initialization parameters
	 */
	public EMCoreRootViewAbstract(EMCoreActivity activity, Bundle args) {
		super(activity, args);
	}

	/**
	 * Returns the menu action to take when user presses the menu button
	 * 
	 * @return - MENU_ACTION_HELP - opens the help view
	 */
	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_HELP";
	}
	
	/**
	 * Initializes the action bar on the first call, otherwise shows the main view
	 */
	@Override
	public void doShow() {
		// On the first show the tabs are built, and the first added tab becomes selected, which
		// triggers onTabSelected. Later shows reuse the existing tabs.
		if( !hasActionBar ) {
			initActionBar();
		}
		else {
			showMainView();
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
		// Stored before switching views so a later showMainView returns to this same tab.
		currentTabPos = tab.getPosition();
		
		switch (currentTabPos) {
			case 0: showHomeViewDefault(); break;
			case 1: showRewardsView(); break;
			case 2: showHistoryView(); break;
			// Positions past 2 (extra labels in tab_labels) change nothing on screen.
			default: break;
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
		
	}

	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
		
	}

	protected void showMainView() {
		showActionBarTabs();
		
		// Relabels the existing tabs from the current resources. This assumes tab_labels has no
		// more entries than the tabs added in initActionBar.
		refreshActionBar();

		activity.getActionBar().setTitle(R.string.app_name);
		
		// reselect the last selected tab
		activity.getActionBar().setSelectedNavigationItem(currentTabPos);
	}
	
	protected void showActionBarTabs() {
		activity.getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_TABS);		
	}
	
	/**
	 * Returns false in the default implementation
	 * @return
	 */
	@Override
	protected boolean hideActionBarTabs() {
		return false;
	}

	/** 
	 * Initialize the action bar. This call will be bypassed
	 * if the action bar has already been initialized.
	 * */
	public void initActionBar() {
		// The guard turns repeated calls into no-ops, so the tabs are never added twice.
		if( !hasActionBar) {
			// show the tabs on the action bar
			showActionBarTabs();

			String[] tabs = activity.getResources().getStringArray(R.array.tab_labels);

			// remove all tabs first
			activity.getActionBar().removeAllTabs();

			// iterate over all tabs and display them in the action bar
			for(int i=0; i < tabs.length; i++) {
				ActionBar.Tab tab = activity.getActionBar().newTab();
				tab.setText(tabs[i]);
				tab.setTabListener(this);
				activity.getActionBar().addTab(tab);
			}

			// Set only after the loop, so a failure while adding tabs leaves this false.
			hasActionBar = true;
		}
	}
	
	private void refreshActionBar() {
		if( hasActionBar) {
			String[] tabs = activity.getResources().getStringArray(R.array.tab_labels);

			// iterate over all tabs and replace with those specified in the resources
			for(int i=0; i < tabs.length; i++) {
				// Index i must be an existing tab, because getTabAt is used without a count check.
				activity.getActionBar().getTabAt(i).setText(tabs[i]);
			}
		}
	}
	
	/**
	 * Shows the home view and configures its buttons.
	 */
	public void showHomeViewDefault() {
		showHomeView();

		// Configure redeem button
		Button redeemButton = (Button) activity.findViewById(R.id.redeemButton);

		if (redeemButton != null) {
			redeemButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity is checked when the click happens, not when the listener is
					// attached.
					if( activity != null ) {
						activity.onHandleRedeem();
					}
				}
			});
		}

		// If the agent_button id field is missing at runtime, the NoSuchFieldError is swallowed so
		// the sync and invite setup below still run.
		try {
		// Configure agent button
		ImageButton agentButton = (ImageButton) activity.findViewById(R.id.agent_button);

		if (agentButton != null) {
			agentButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (activity != null) {
								activity.onHandleAgent();
							}
						}
					});
		}
		
		// Show Run/Stop icon in Agent button.
		setAgentButton();
		} catch(NoSuchFieldError e) {} 
		
		// Configure sync button
		try {
			ImageButton refreshButton = (ImageButton) activity.findViewById(R.id.sync_button);

			if (refreshButton != null) {
					refreshButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (activity != null) {
										activity.onHandleRefresh();
									}
								}
							});
			} 
		} catch(NoSuchFieldError e) {}
		
		// This also catches NullPointerException, so a missing invite_button or null device data
		// silently skips the rest of the invite setup.
		try {
			View inviteLayout = activity.findViewById(R.id.llInviteRow);
			if(inviteLayout != null) {
				// A user who has already invited people keeps the invite row even when
				// isInviteAvailable is false.
				boolean useOldInviteUser = activity.getUserDevice().getSyncData().getPeopleInvitedInt() > 0;
				if (useOldInviteUser || activity.getUserDevice().isInviteAvailable()) {
					inviteLayout.setVisibility(View.VISIBLE);
				} else {
					inviteLayout.setVisibility(View.GONE);
				}
			}

			// There is no null check here; a missing button throws, and the catch below handles
			// it.
			Button inviteButton = (Button) activity.findViewById(R.id.invite_button);
			inviteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( activity != null ) {
						EMInviteInfoDialog.showInvitePopup(activity);
					}
				}
			});
		} catch(NoSuchFieldError | NullPointerException e) {}
	}

	// Shows the stop icon when the agent is enabled, otherwise the play icon
	protected void setAgentButton() throws NoSuchFieldError {
		// Callers must catch NoSuchFieldError, because the agent_button and icon ids are read
		// here.
		ImageButton agentButton = (ImageButton) activity.findViewById(R.id.agent_button);
		if (agentButton != null) {
			if (EMMasterUtil.getAgentEnabled(activity)) {
				agentButton.setImageResource(R.drawable.ic_action_stop);
			} else {
				agentButton.setImageResource(R.drawable.ic_action_play);
			}
		}
	}
	
	// abstract method to be implemented in derived class
	// which specifies which layout to display for home view
	abstract protected void showHomeView();

	/**
	 * shows the rewards view
	 */
	public void showRewardsView() {
		// Inflate the "Rewards" layout into the activity
		activity.setContentView(R.layout.rewards_layout);

		// Fill ListView with rewards
		ListView rewardsView = (ListView) activity.findViewById(R.id.reward_items);
		// Declared final so the click listener can read items by position.
		final EMRewardsAdapter rewardsAdapter = new EMRewardsAdapter(activity);
		rewardsView.setAdapter(rewardsAdapter);
		rewardsView.setOnItemClickListener(new ListView.OnItemClickListener() {
			/**
			 * @param parent - the containing adapter view
			 * @param view - the view that was clicked
			 * @param position - the position of the view that was clicked
			 * @param id - the view id
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// show the description of the selected reward
				Bundle params = new Bundle();
				params.putString("REWARD_ITEM_ID", rewardsAdapter.getItem(position).id);
				new EMRewardDescView(activity, params).show();
			}
		});
	}

	/**
	 * shows the history view
	 */
	public void showHistoryView() {
		// Inflate the "History" layout into the activity
		activity.setContentView(R.layout.history_layout);

		// Fill ListView with transactions
		ListView historyView = (ListView) activity.findViewById(R.id.history_items);
		EMHistoryAdapter adapter = new EMHistoryAdapter(activity);
		historyView.setAdapter(adapter);
		
		historyView.setOnItemClickListener(new ListView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                try { 
                	// The history is read again at click time, and position is assumed to match
                	// the adapter's order. An empty list, an out-of-range position or a null entry
                	// all end in the generic message below.
                	List<EMTTransaction> transactions= activity.getUserDevice().getHistory();
                	if( transactions.size() == 0 ) {
                		throw new Exception("history is null");
                	}
					EMTTransaction trans = transactions.get(position);
					if(trans == null) {
	                		throw new Exception("trans is null");
					}

                    Bundle params = new Bundle();
                    params.putString("TRANS_ID", trans.transId);
                    params.putString("TRANS_DATE", trans.transDate);
                    params.putString("STATUS_TYPE_NAME", trans.transStatusTypeName);
                    params.putString("AMOUNT_IN_CURRENCY", trans.amountInCurrency);
                    params.putString("TRANS_TYPE_NAME", activity.getUserDevice().getTransTypeString(trans));
                    params.putString("DETAILS_DISPLAY", activity.getUserDevice().getTransDetailsDisplay(trans));

                    new EMHistoryItemView(activity, params).show();


                } catch(Exception e) {
                	EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.unable_to_show_history_item));
                }
			}
		});
	}

}
