/*
 * Immutable record of a server event: the source server, an int type such as
 * Server.STATUS_CHANGED, and old and new values. The shorter constructors leave old, or both
 * values, null, and toString leaves old out.
 */
package lorvevik.server;

import java.text.MessageFormat;

/**
 * Daemon의 상태를 전달합니다.
 */
public class ServerEvent {
	
	public final Server server ;
	public final int type ;
	public final Object old ;
	public final Object data ;

	/**
	 * 기본 생성자.
	 */
	public ServerEvent( Server server , int type ) {
		this(server , type, null );
	}
	
	public ServerEvent( Server server , int type , Object data ) { 
		this(server , type , null , data) ;
	}
	
	public ServerEvent( Server server , int type , Object oldData, Object newData ) { 
		this.server = server ;
		this.type = type ;
		this.old = oldData ;
		this.data = newData ;
	}
	
	@Override
	public String toString() {
		return MessageFormat.format( "{0}@{1}[{2}]", type , server , data ) ;
	}
}
