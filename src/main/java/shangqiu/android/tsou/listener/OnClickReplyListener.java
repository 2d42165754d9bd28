package shangqiu.android.tsou.listener;

/**
 * 回复: a row's reply button, with the row position.
 */
public interface OnClickReplyListener {
	public void onClickReply(Integer position);
}
