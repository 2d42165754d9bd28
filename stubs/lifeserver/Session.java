/*
 * Stand-in backend (lifeserver): accounts and login tickets. An account has an id, a type ("1"
 * household user, "2" a company's worker, "3" company, "4" independent worker) and its record. A login
 * issues a random ticket; later calls find their account by the "ticket" cookie.
 */
package lifeserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

public class Session {
	public static class Account {
		public final String id;
		public final String type;
		public final JsonObject data;

		public Account(String id, String type, JsonObject data) {
			this.id = id;
			this.type = type;
			this.data = data;
		}
	}

	private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private static final Map<String, Account> tickets = new HashMap<String, Account>();
	private static final SecureRandom random = new SecureRandom();

	/** Accounts are kept by type and id: a user and a worker may share an id. */
	public static Account add(String id, String type, JsonObject data) {
		Account account = new Account(id, type, data);
		accounts.put(type + ":" + id, account);
		return account;
	}

	public static Account account(String type, String id) {
		return accounts.get(type + ":" + id);
	}

	public static Map<String, Account> accounts() {
		return accounts;
	}

	/** A new random ticket for the account. */
	public static String login(Account account) {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder ticket = new StringBuilder();
		for (byte b : bytes)
			ticket.append(String.format("%02x", b));
		tickets.put(ticket.toString(), account);
		return ticket.toString();
	}

	public static void logout(String ticket) {
		tickets.remove(ticket);
	}

	/** The ticket's account; null for a missing or unknown ticket. */
	public static Account byTicket(String ticket) {
		return ticket == null ? null : tickets.get(ticket);
	}
}
