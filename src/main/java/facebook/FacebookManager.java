/*
 * Talks to the Facebook Graph API v2.0 for the app, using an app access token that the constructor
 * obtains and wraps in a FacebookTemplate. getPaymentDetails and getFriendsThatInstallApp build a
 * Graph URL by hand and send a GET through that template's RestTemplate, which returns the reply
 * as a Jackson tree. getUserTemplate and getUserProfile work with a token and id that a user
 * supplies instead of the app token.
 */
package facebook;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.util.ArrayList;

import monopoly.data.UserData;

import org.apache.log4j.Logger;
import org.springframework.social.facebook.api.FacebookProfile;
import org.springframework.social.facebook.api.impl.FacebookTemplate;
import org.springframework.social.facebook.connect.FacebookServiceProvider;
import org.springframework.social.oauth2.AccessGrant;
import org.springframework.social.support.URIBuilder;

public class FacebookManager{


	private static Logger log = Logger.getLogger(FacebookManager.class.getName());
	
	public FacebookTemplate appFacebookTemplate;
	
	public FacebookManager() {

		FacebookServiceProvider facebookProvider = new FacebookServiceProvider("YOUR_APP_ID", "YOUR_APP_SECRET", "YOUR_APP_NAMESPACE");
		// The OAuth2 client-credentials exchange is a network call made inside the constructor, so
		// if it fails, construction fails.
		AccessGrant grant = facebookProvider.getOAuthOperations().authenticateClient();
		appFacebookTemplate = new FacebookTemplate(grant.getAccessToken());
	
	}
	
	public void getPaymentDetails(long payid){
		StringBuilder path = new StringBuilder();
		// The payment id goes straight into the path, so the request asks for the payment object
		// itself.
		path.append("https://graph.facebook.com/v2.0/").append(payid);
		URI uri = URIBuilder.fromUri(path.toString()).build();
		JsonNode jsonNode = appFacebookTemplate.getRestTemplate().getForObject(uri, JsonNode.class);
		
		log.debug("pyament details");
		log.debug(jsonNode.toString());
		
		// Only the first element of the items and actions arrays is read, and a missing node here
		// fails with a NullPointerException.
		JsonNode items = jsonNode.get("items").get(0);
		JsonNode actions = jsonNode.get("actions").get(0);
		JsonNode userData = jsonNode.get("user");
		
		String type = actions.get("type").asText();
		String status = actions.get("status").asText();

		log.debug(type);
		log.debug(status);

		items.get("product").toString();
		
		long uid = userData.get("id").asLong();
		
		// Completion is only logged when the first action is a completed charge; other types and
		// statuses do nothing.
		if(type.equals("charge") && status.equals("completed")){
			log.debug("Payment for "+uid+" complete");
		}
		
		
	}

	public ArrayList<UserData> getFriendsThatInstallApp(String userId) {

		StringBuilder path = new StringBuilder();
		// Asks for a single page of up to 1000 friends at offset 0, so friends beyond the first
		// 1000 are not returned.
		path.append("https://graph.facebook.com/v2.0/").append(userId).append("/friends?fields=installed&limit=").append(1000).append("&offset=0&redirect=false");
		URI uri = URIBuilder.fromUri(path.toString()).build();
		JsonNode jsonNode = appFacebookTemplate.getRestTemplate().getForObject(uri, JsonNode.class);
		
		ArrayList<UserData> returnList = new ArrayList<UserData>();
		JsonNode data = jsonNode.get("data");
		// With no data array the list comes back empty, and each entry gets only its id copied
		// into login.
		if(data != null){
		for(int i = 0; i < data.size(); i++) {
				JsonNode subNode = data.get(i);
				UserData userData = new UserData();
				
				userData.login = subNode.get("id").textValue();
				
				returnList.add(userData);
				
			}
		}
		
		
		return returnList;
	}

	/**
	 * Builds a new template for one user's token, separate from the shared app template.
	 */
	public FacebookTemplate getUserTemplate(String accessToken){
		return new FacebookTemplate(accessToken);
	}
	
	public FacebookProfile getUserProfile(FacebookTemplate fTemplate, String id){
		return fTemplate.userOperations().getUserProfile(id);
	}
	
	
}
