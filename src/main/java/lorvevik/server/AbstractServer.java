/*
 * Runs a subclass's work on its own thread under a status lifecycle. boot starts the thread, and
 * run moves the status through initialize, a loop that calls process, and terminate; down only
 * requests a stop, which the loop notices. Status is read and written under a reentrant read-write
 * lock, and each change made through changeStatus wakes threads blocked in waitStatus and then
 * tells the registered listeners. boot needs TERMINATED and down refuses DOWNING, TERMINATING or
 * TERMINATED, so a server can be booted again once it has fully terminated.
 */
package lorvevik.server;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.util.StringUtils;
import lorvevik.util.ValidationUtils;

public abstract class AbstractServer implements Runnable, Server {
	
	protected final Logger logger = LoggerFactory.getLogger(getClass()) ;
	protected Thread thread = null ;
	/**
	 * Guards status. Methods hold the write lock across a check and a change so no other thread
	 * can change the status in between. They rely on reentrancy, since isStatus and changeStatus
	 * take the lock again.
	 */
	protected ReentrantReadWriteLock lock = new ReentrantReadWriteLock() ;
	protected ServerStatus status = ServerStatus.TERMINATED ;
	
	protected ArrayList<ServerListener> listeners = new ArrayList<ServerListener>() ;
	/**
	 * Last failure from initialize or process, set on the server thread and cleared at the start
	 * of each run.
	 */
	protected Throwable exception = null ;
	protected String name = getClass().getSimpleName() ;
	
	public String getName() {
		return name ;
	}
	
	@Override
	public ServerStatus getStatus() {
		
		lock.readLock().lock() ;
		try {
			return status ;
		} finally {
			lock.readLock().unlock() ;
		}
	}	
	
	@Override
	public boolean isStatus(ServerStatus... status) {
		
		// Copies the status under the read lock and compares outside it. With no arguments the
		// result is false.
		ServerStatus current = null ;
		lock.readLock().lock() ;
		
		try {
			current = this.status ;	
		} finally {
			lock.readLock().unlock() ;
		}
			
		for ( ServerStatus st : status ) {
			if (current == st ) {
				return true ;
			}
		}
		
		return false ;
	}	
	
	@Override
	public void waitStatus(ServerStatus... status) { 
		
		while (true) {
			
			// Records whether the read lock is still held, so the finally releases it only if the
			// wait path has not already done so.
			boolean bLock = false ;
			lock.readLock().lock() ;
			
			try {
				bLock = true ;
				
				if (isStatus(status)) {
					break ;
				} 

				// The read lock is held until this thread owns the monitor, and changeStatus needs
				// the write lock before it can notify. A change therefore cannot slip in between
				// the check and wait(), and its notifyAll is not missed.
				synchronized (this) {
					lock.readLock().unlock() ;
					bLock = false ;
					try {
						this.wait();
					} catch (InterruptedException e) {
						// An interrupt is logged and the loop keeps waiting, so this method
						// returns only once a requested status is seen.
						logger.error("\ufffd\uaf4c\u8e30\ufffd \ufffd\uae3d\ufffd\uae6d \ufffd\ufffd\u6e72\uacd7\uca37 \ufffd\uc081\ufffd\uc1c5\u5a9b\ufffd \u8adb\uc496\uae6e\ufffd\ube2f\ufffd\ufffd\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e:", e);
					} 
				}
			} finally {
				
				if (bLock) {
					lock.readLock().unlock();	
				}
			}
		}
	}
	protected void changeStatus(ServerStatus status) { 
		
		lock.writeLock().lock() ;
		ServerStatus old = null ;
		
		try {	
			old = this.status ;
			this.status = status ;
			logger.debug( "{}\ufffd\uc4fd \ufffd\uae3d\ufffd\uae6d\u5a9b\ufffd {}\ufffd\ubfc9\ufffd\uaf4c {}\u6fe1\ufffd \u8adb\ubdbe\ufffd\ub6af\ubfc0\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e." , 
				new Object[] { this , old , status } ) ;
			
			// Wakes every waitStatus caller; each one rechecks its own statuses.
			synchronized (this) {
				this.notifyAll();	
			}					
		} finally {
			lock.writeLock().unlock() ;

			// Callers in run, boot and down already hold the write lock, so listeners here still
			// run while that outer write lock is held by this thread.
			fireEvent( new ServerEvent( this , STATUS_CHANGED , old , status ) ) ;
		}
	}
	
	public Throwable getException() {
		return exception ;
	}
	
	public void clearException() {
		exception = null ;
	}

	/**
	 * Example: boot sets BOOTING, then this thread moves BOOTING → INITIALZING → PROCESSING. loop
	 * runs until down sets DOWNING, then terminate runs and the status ends at TERMINATED.
	 */
	@Override
	public void run()  {
		
		logger.trace("Daemon\ufffd\uc4e3 \ufffd\ub586\ufffd\uc609\ufffd\ube40\ufffd\ub572\ufffd\ub58e.");
		
		lock.writeLock().lock() ;
		
		try {
			
			// down may have been called after boot set BOOTING but before this thread started. In
			// that case initialize and terminate are both skipped.
			if (this.isStatus(ServerStatus.DOWNING)) {
				logger.trace("\ufffd\ub586\ufffd\uc609\ufffd\uc520 \u75cd\u2465\ub0fc\ufffd\ub9ba\ufffd\ubfc0\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.");
				changeStatus(ServerStatus.TERMINATED) ;
				return ;
			} 
			
			logger.trace("\ufffd\uc7fe\uf9e3\uc10e\u2501 \u6028\uc1f1\uc819\ufffd\uc4e3 \ufffd\ub2d4\ufffd\ubefe\ufffd\ube40\ufffd\ub572\ufffd\ub58e.");
			changeStatus(ServerStatus.INITIALZING);
			logger.trace("\ufffd\uc7fe\uf9e3\uc10e\u2501\u5a9b\ufffd \ufffd\uc17f\u7337\ub6ae\ub9ba\ufffd\ubfc0\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.");
		} finally {
			lock.writeLock().unlock() ;	
		}
		
		clearException();
		
		// A failing initialize ends the run at TERMINATED without calling terminate, and the cause
		// stays available through getException.
		try {
			initialize() ;
		} catch (Throwable e) {
			
			exception = e ;
			logger.error("\u73e5\ub347\ub9b0\ufffd\uc195\u4ee5\ubb12\ubfc9 \ufffd\uc081\ufffd\uc1c5\u5a9b\ufffd \u8adb\uc496\uae6e\ufffd\ube2f\ufffd\ufffd\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.", e);  
			changeStatus(ServerStatus.TERMINATED) ;
			return ;
		}  

		// The check and the switch to PROCESSING share one write lock, so a down during initialize
		// is not overwritten. It leads to TERMINATING instead, where loop exits at once.
		lock.writeLock().lock() ;
				
		try {
			
			if (isStatus(ServerStatus.DOWNING)) {
				changeStatus(ServerStatus.TERMINATING) ;
			} else {
				changeStatus(ServerStatus.PROCESSING);
				logger.trace("{}\u745c\ufffd \ufffd\ub586\ufffd\uc609\ufffd\ube2f\ufffd\ufffd\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.", this) ;	
			}			
		} finally {
			lock.writeLock().unlock() ;	
		}
				
		// loop declares no checked exceptions, so the caught Throwable can be rethrown from run as
		// is. terminate still runs and TERMINATED is set first.
		try {
			loop();
		} catch (Throwable e) {	
			
			logger.trace("\ufffd\uc351\uf9e3\uc10e\u2501 \u6028\uc1f1\uc819\ufffd\uc4e3 \ufffd\ub2d4\ufffd\ubefe\ufffd\ube40\ufffd\ub572\ufffd\ub58e.");
			
			try {
				terminate() ;
				logger.trace("\ufffd\uc351\uf9e3\uc10e\u2501\u5a9b\ufffd \ufffd\uc17f\u7337\ub6ae\ub9ba\ufffd\ubfc0\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.");
			} catch (Throwable th) {
				logger.error("\ufffd\uc351\uf9e3\uc10e\u2501 \u4ee5\ufffd \ufffd\uc081\ufffd\uc1c5\u5a9b\ufffd \u8adb\uc496\uae6e\ufffd\ube2f\ufffd\ufffd\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.", th);
			} finally {
				changeStatus(ServerStatus.TERMINATED) ;
			}

			throw e ;
		}
		
		logger.trace("\ufffd\uc351\uf9e3\uc10e\u2501 \u6028\uc1f1\uc819\ufffd\uc4e3 \ufffd\ub2d4\ufffd\ubefe\ufffd\ube40\ufffd\ub572\ufffd\ub58e.");
		
		// A failure in terminate is only logged, and TERMINATED is set in finally so threads
		// waiting for it return.
		try {
			terminate() ;
			logger.trace("\ufffd\uc351\uf9e3\uc10e\u2501\u5a9b\ufffd \ufffd\uc17f\u7337\ub6ae\ub9ba\ufffd\ubfc0\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.");
		} catch (Throwable th) {
			logger.error("\ufffd\uc351\uf9e3\uc10e\u2501 \u4ee5\ufffd \ufffd\uc081\ufffd\uc1c5\u5a9b\ufffd \u8adb\uc496\uae6e\ufffd\ube2f\ufffd\ufffd\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.", th);
		} finally {
			changeStatus(ServerStatus.TERMINATED) ;
		}
	}
	
	/**
	 * 예외처리 부분입니다. 이곳에서 예외를 종료시킬 수 있습니다. 
	 * @param th
	 */
	protected void handleError(Throwable th) {
		// The default wraps the error and throws, which leaves loop and sends run into its
		// terminate path. An override that returns keeps the loop running.
		throw new IllegalStateException(th) ;
	}
	protected void initialize() throws Exception {
	}
	
	protected void loop() {
		// Ends once the status is neither PROCESSING nor SKIP, for example after down sets
		// DOWNING. Under SKIP it keeps rechecking without calling process.
		while(isStatus(ServerStatus.PROCESSING , ServerStatus.SKIP)) {
			
			if (isStatus(ServerStatus.PROCESSING)) { 
				
				try {
					process() ;
				} catch (Throwable e) {
					
					exception = e ; 
					logger.error("Error :{}" , StringUtils.nvl(e.getLocalizedMessage() ,  e.getMessage()), e);
					
					handleError(e) ;
				}
			}
		} 
	} 
	
	/**
	 * down is noticed only between calls, so a call that never returns keeps the server from
	 * stopping.
	 */
	protected abstract void process() throws Exception ;

	protected void terminate() {
	}
	
	public void boot() {
		boot(false) ;
	}
	
	public void boot(boolean bBlock) {
		
		// Check and change share one write lock, so of two concurrent boot calls only one moves
		// TERMINATED → BOOTING; the other gets IllegalStateException.
		lock.writeLock().lock() ;
		
		try {
			
			if (!isStatus(ServerStatus.TERMINATED)) {
				logger.error("\ufffd\uc520\u8a98\ufffd {}\u5a9b\ufffd \ufffd\ub586\ufffd\uc609\ufffd\ub9ba\ufffd\ubfc0\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.", this) ;
				throw new IllegalStateException() ;
			}
			
			changeStatus(ServerStatus.BOOTING) ;
		} finally {
			lock.writeLock().unlock();	
		}
		
		// A fresh thread is made on each boot, named by getName, and started after the lock is
		// released.
		this.thread = new Thread( this, getName());
		logger.debug( "{}\u745c\ufffd \ufffd\ub586\ufffd\uc609\ufffd\ube40\ufffd\ub572\ufffd\ub58e." , this ) ;
		thread.start() ;
		logger.trace("Boot \ufffd\uc351\uf9e3\uc10e\u2501\u745c\ufffd \ufffd\ub2d4\ufffd\ubefe\ufffd\ube40\ufffd\ub572\ufffd\ub58e.");
		postBoot() ;	
		
		// 특정 상태가 될때까지 대기합니다.
		if (bBlock) {
			// Returns on PROCESSING, or on TERMINATED when initialize failed or down came first.
			waitStatus(ServerStatus.PROCESSING , ServerStatus.TERMINATED) ;
		}
	}
	
	protected void postBoot() {
		
	}
	
	public void down() {
		down(false) ;
	}
	/**
	 * 프로세스를 종료시킵니다. 즉시 종료하지 않고 종료 메시지를 전달합니다.
	 * bBlock이 true일 경우 종료될 때까지 대기합니다. 
	 * @param bBlock
	 */
	public void down(boolean bBlock) {
		
		// Allowed from BOOTING, INITIALZING, PROCESSING or SKIP. Only the status changes here; the
		// server thread does the rest.
		lock.writeLock().lock() ;
		 
		try {
			logger.trace("\ufffd\uc520\u8a98\ufffd \ufffd\uc819\uf9de\ufffd\ufffd\ub9ba\ufffd\ubf31 \ufffd\uc5f3\ufffd\ub497\uf9de\ufffd \ufffd\uc197\ufffd\uc524\ufffd\ube40\ufffd\ub572\ufffd\ub58e.");
			
			if (isStatus(ServerStatus.DOWNING , ServerStatus.TERMINATING , ServerStatus.TERMINATED)) {
				logger.error( "{}\u5a9b\ufffd \ufffd\uc520\u8a98\ufffd \ufffd\uc819\uf9de\ufffd\ufffd\ub9ba\ufffd\ubfc0\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e." , this ); 
				throw new IllegalStateException() ;
			}
			
			changeStatus( ServerStatus.DOWNING ) ;
		} finally {
			lock.writeLock().unlock() ;	
		}
		
		logger.trace("Down \ufffd\uaf51\uf9e3\uc10e\u2501\u745c\ufffd \ufffd\ub2d4\ufffd\ubefe\ufffd\ube40\ufffd\ub572\ufffd\ub58e.");
		preDown() ;
		logger.trace("{}\u5a9b\ufffd \u91ab\ub085\uc9ba\ufffd\ube37 \ufffd\ube23\u6e90\ub6af\ufffd \ufffd\ufffd\u6e72\uace0\ube40\ufffd\ub572\ufffd\ub58e.", this) ;
		
		// Only this reference is dropped; the server thread keeps running until loop sees DOWNING.
		this.thread = null ;
		
		if (bBlock) {
			// Called with true from the server thread itself, this would wait forever, since that
			// thread must finish run to reach TERMINATED.
			waitStatus(ServerStatus.TERMINATED) ; 
		}

		logger.trace( "{}\u5a9b\ufffd \u91ab\ub085\uc9ba\ufffd\ube2f\ufffd\ufffd\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.", this );
	}
	
	protected void preDown() {
	}
	
	@Override
	public String toString() {
		return new StringBuilder("Server[").append(getName()).append("]").toString() ;
	}

	
	@Override
	public void addServerListener( ServerListener l ) {
		
		ValidationUtils.assertNotNull(l) ;
		synchronized (listeners) {
			// Duplicates are kept, so a listener added twice is notified twice, and remove drops
			// one occurrence.
			this.listeners.add( l ) ;
		}
	}

	@Override
	public void removeServerListener( ServerListener l ) {
		synchronized (listeners) {
			this.listeners.remove( l ) ;
		}
	}

	/**
	 * Listeners run synchronously on whichever thread changed the status, over a copy of the
	 * list, so a listener may be added or removed meanwhile, by a handler too.
	 */
	protected void fireEvent( ServerEvent e ) {
		
		ArrayList<ServerListener> copy = null ;
		synchronized (listeners) {
			copy = new ArrayList<ServerListener>( listeners ) ;
		}
		for ( ServerListener l : copy ) {
			l.handle( e ); 
		}
		
		logger.trace( "Event[{}] is fired",  e);
	}	
}
