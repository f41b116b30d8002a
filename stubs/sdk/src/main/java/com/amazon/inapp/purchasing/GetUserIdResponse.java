// Stand-in for the Amazon In-App Purchasing API v1 user-id answer (com.amazon.inapp.purchasing.GetUserIdResponse): FAILED.
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {
	GetUserIdResponse() {}

	public GetUserIdRequestStatus getUserIdRequestStatus() {
		return GetUserIdRequestStatus.FAILED;
	}

	public String getUserId() {
		return null;
	}

	public enum GetUserIdRequestStatus { SUCCESSFUL, FAILED }
}
