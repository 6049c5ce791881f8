package lorvevik.server;

/**
 * Daemon 인터페이스 입니다.
 */
public interface Server {

	/**
	 * Event type for status changes: old holds the previous ServerStatus and data the new one.
	 */
	public static final int STATUS_CHANGED = 1 ;
	
	/**
	 * 서버 이벤트 상태를 리스너에 추가합니다.
	 */
	public void addServerListener( ServerListener l ) ;
	
	/**
	 * 서버 이벤트 상태를 리스너에서 제거합니다.
	 */
	public void removeServerListener( ServerListener l ) ;

	/**
	 * Daemon의 현재 상태를 반환합니다.
	 */
	
	public ServerStatus getStatus() ;
	/**
	 * Daemon의 현재 상태가 특정 상태인지를 반환합니다.
	 */
	public boolean isStatus(ServerStatus... status) ;	

	/**
	 * Daemon의 현재 상태가 특정 상태가 될때 까지 대기합니다.
	 */
	public void waitStatus(ServerStatus... status) ; 

	/**
	 * Daemon을 기동합니다.
	 */
	public void boot() ;

	/**
	 * Daemon을 기동을 종료합니다.
	 */
	public void down() ;
}
