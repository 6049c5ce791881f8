package lorvevik.server;

/**
 * Called on the thread that changed the status. A slow handler delays that caller.
 */
public interface ServerListener {

	/**
	 * Daemon 이벤트를 전달합니다.
	 */
	public void handle(ServerEvent e) ;
}
