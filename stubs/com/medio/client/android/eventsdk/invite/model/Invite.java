/* Stand-in for the EventSDK's Invite model: an invite that earned a reward. */
package com.medio.client.android.eventsdk.invite.model;

public class Invite {
}
