/* Stand-in for the EventSDK's RewardListener: told of each pending reward. */
package com.medio.client.android.eventsdk.invite;

import com.medio.client.android.eventsdk.invite.model.Campaign;
import com.medio.client.android.eventsdk.invite.model.Invite;

public interface RewardListener {
    void onReward(Invite invite, Campaign campaign);
}
