/*
 * Bridges an EPICS Channel Access channel to the MonitorItem callback scheme. setMonitor creates
 * the channel once with a connection listener, and on connect that listener adds a value monitor
 * whose updates arrive in monitorChanged. monitorChanged converts each normal update into the
 * shared result via EqCall.Epics2Doocs, or records an error, and then hands result and userDataObj
 * to callBackFct when it is an EqCallback. Connection loss and monitor-setup failures are reported
 * through the same path with code 1234. cancel clears the monitor, destroy also drops the channel
 * so a later setMonitor can create a new one, and each step flushes the shared EqCall.context.
 */
package ttf.doocs.clnt;

import gov.aps.jca.CAException;
import gov.aps.jca.CAStatus;
import gov.aps.jca.Channel;
import gov.aps.jca.Monitor;
import gov.aps.jca.TimeoutException;
import gov.aps.jca.dbr.DBR;
import gov.aps.jca.event.ConnectionEvent;
import gov.aps.jca.event.ConnectionListener;
import gov.aps.jca.event.MonitorEvent;
import gov.aps.jca.event.MonitorListener;

//---------------  EpicsMonitorItem definition --------------------
public class EpicsMonitorItem extends MonitorItem implements MonitorListener {
	public int EPICSdebug = 0 ;
    private Channel ep_channel=null;
    /**
     * Set by the connection listener on first connect and reset to null by cancel; a null value
     * lets the next connect event add a new monitor.
     */
    private Monitor monitor=null; 
    private String chName;
    public CAStatus ca_status;
	public DBR dbr_t;
	
	public synchronized int setMonitor(String channel_name) {
		int rtn=0;
		String err_msg = new String();
		long t1 = System.currentTimeMillis();
		
	try{
		 // The channel is created only once; a repeat call while a channel exists does nothing and
		 // returns 1, since err_msg stays empty.
		 if(ep_channel == null) {
		    chName = channel_name;
		    ep_channel  = EqCall.context.createChannel(channel_name, new ConnectionListener()
    	    	{
			    public synchronized void connectionChanged(ConnectionEvent ce) 
			    {
				  String err_msg = null;
				  if( ce.isConnected())
					{
					  // Without this check a reconnect would add a second monitor, delivering each
					  // update twice.
					  if(EpicsMonitorItem.this.monitor == null){
						  try {
							  EpicsMonitorItem.this.monitor = ((Channel) ce.getSource()).addMonitor(Monitor.VALUE, EpicsMonitorItem.this);
							  EqCall.context.flushIO();
						  } catch(IllegalStateException ex){
							  err_msg = ex.getMessage();
						  } catch(CAException ex){
							  err_msg = ex.getMessage();
						  }
					  }
					  if((err_msg != null) && (EpicsMonitorItem.this.callBackFct!=null) && 
					  			EpicsMonitorItem.this.callBackFct instanceof EqCallback){
						  EpicsMonitorItem.this.result.error(1234, err_msg);
						  EpicsMonitorItem.this.callBackFct.dataCallback(EpicsMonitorItem.this.result, EpicsMonitorItem.this.userDataObj);
					  }
				      if(EPICSdebug>0) 
				    	  System.out.println("EPICS connected event: " + chName);
			    	}
			    	
			    else
			    	{
			    	  if((EpicsMonitorItem.this.callBackFct!=null) && 
			    	      EpicsMonitorItem.this.callBackFct instanceof EqCallback){
			    		  EpicsMonitorItem.this.result.error(1234, "EPICS disconnected ch.");
			    		  EpicsMonitorItem.this.callBackFct.dataCallback(EpicsMonitorItem.this.result, EpicsMonitorItem.this.userDataObj);
			    	  }
			    	  if(EPICSdebug>0) 
			    		  System.out.println("EPICS DISconnected event: " + chName);
			    	}
			    	notifyAll(); 
			    }
		    });
		 
		 EqCall.context.flushIO();
		 // Waits up to 2.5 seconds for pending requests; a timeout is caught below and makes the
		 // method return 0.
		 EqCall.context.pendIO(2.5);
		}
		} catch(TimeoutException ex) {
			err_msg = ex.getMessage();
		} catch(CAException ex) {
			err_msg = ex.getMessage();
		} catch(IllegalStateException ex) {
			err_msg = ex.getMessage();
		} finally {
			long t2 = System.currentTimeMillis();
			// rtn becomes 1 only when no exception supplied a message; otherwise the error is
			// printed and 0 is returned.
			if (!err_msg.isEmpty())
				{
				System.out.println("EPICS Monitor "+ channel_name + " error: "+ err_msg);
				try{
					EqCall.context.flushIO();
				  } catch (CAException ex) {
				   } catch(IllegalStateException ex) {
				   }
				}
			else rtn=1;
			if (EPICSdebug > 0)
				System.out.println("EPICS channel " + channel_name + " connect time: "+ (t2-t1) + " ms");
			}
		return rtn;
	}
	
	public synchronized void destroy() {
		   if (ep_channel != null) {
			 if(EPICSdebug>0) 
				 System.out.println("EPICS destroy = " + chName);
		     try{ 
		    	// The monitor is cleared before the channel is destroyed, and ep_channel is nulled
		    	// in finally even if destroy throws, so setMonitor can recreate it.
		    	if (this.monitor != null) {this.cancel();}
		    	ep_channel.destroy(); 
		    	EqCall.context.flushIO();
		      }
			 catch (CAException ex) {
				   } catch(IllegalStateException ex) {
				   } finally { 
					 ep_channel = null;
				   }
		  }
	}
	public synchronized void cancel( ) {
	    try {
	      if(this.monitor != null)
	      	this.monitor.clear();
	     }catch (CAException ex) {
		    } finally {
		      // Nulled even when clear throws, so a later connect event will add a fresh monitor.
		      this.monitor = null; 
		     try {
			      EqCall.context.flushIO();
		          } catch(CAException ce) {
		          } catch(IllegalStateException ie) {
		         }
	    }
	}
	public synchronized void monitorChanged(MonitorEvent event) {
	    this.ca_status = event.getStatus();
	    // Only a NORMAL status copies the DBR into result; any other status sets statusOK to false
	    // and stores the status code and message instead.
	    if(this.ca_status != CAStatus.NORMAL){
	    	this.statusOK = false;
	    	if(this.ca_status != null){
	    		this.result.error(this.ca_status.getStatusCode(), this.ca_status.getMessage());
	    		}
	    	else this.result.error(1234, "EPICS monitor changed event");
	    }
	    else {
	    	this.result.error(0);
	    	this.dbr_t = event.getDBR();
	    	EqCall.Epics2Doocs(this.result, this.dbr_t);
	    }
	    if(this.callBackFct!=null && this.callBackFct instanceof EqCallback)
	    	this.callBackFct.dataCallback(this.result, this.userDataObj);
	    }

	/**
	 * Prints each channel in the shared context with its element count and channel details.
	 */
	public static void print()
	{ 
		Channel [] ch  = EqCall.context.getChannels();
		System.out.println("----------- Channel list, N="+ch.length);
		for(int i = 0;i<ch.length;i++){
			Channel channel  = ch[i];
			int el = channel.getElementCount();
			System.out.println("---- Channel data elements = " + el);
			channel.printInfo();
		}
	}
  }
