package de.ralrolix.var;

import de.ralrolix.misc.MiscUtil;

import java.awt.Dialog;
import java.util.List;
import java.util.logging.Logger;

/*
TODO Binding.bind (someFloatVar, new ScalarField (aFrame));
TODO Binding.bind (someVector2DVar, new TwoScalarFields (aFrame, "x:", "y:"));
TODO let FrameUIFactory set binding on EditorPanels after creation? Who stores binding then? - VB will keep track/ownership of them.

TODO Correct implementation for bindings since Var change listeners don't have ownership and thus cannot be fully removed automatically.

TODO Binding.bindths (someVar, new DefaultTextField(), String::valueOf, Float::valueOf);
 */

//TODO new sub-package "tx" for Loader (txLoad), Bindings (only GUI), txBind, txRender (only GUI, updater that schedules a JComponent.repaint())

/**
 * Provides static methods for managing Var-Control bindings.
 */
public class Binding
{
	private static final Logger logger = MiscUtil.getLogger();
	
	/**
	 * A list being set during collective updating only; other calls trigger updaters immediately.
	 * The list contains all updaters being added during the collective update, each updater will
	 * be fired exactly once after collective updating.
	 * This logic avoids some pathological modification loops.
	 * <p>
	 * Note that the property is also being used as indicator for collective updating being active.
	 */
	private static List<Updater> pendingUpdates = null;
	
	/**
	 * Binds an updater to a Var state changes.
	 * @see #bind
	 */
	private static class ChangeListenerImpl implements VarChangeListener
	{
		/**
		 * unbind matches bindings by the identity of this updater.
		 */
		private final Updater updater;

		public ChangeListenerImpl (Updater updater)
		{
			MiscUtil.checkNotNull (updater, "updater may not be null");
			this.updater = updater;
		}

		/** @inheritDoc */
		public void varChanged (IVar var)
		{
			// While collective changes are active, each updater is queued at most once, checked by
			// equals. Otherwise it runs at once.
			if (pendingUpdates != null)
			{
				if (!pendingUpdates.contains (this.updater))
				{
					pendingUpdates.add (this.updater);
				}
			}
			else
				this.updater.update();
		}
	}
	
	/**
	 * Binds the updater to the specified Var.
	 * @param var the {@link Var} to be bound.
	 * @param updater the {@link Updater}.
	 */
	public static void bind (IVar var, Updater updater)
	{
		bind (var, updater, true);
	}

	/**
	 * Binds the updater to the specified Var.
	 * @param var the {@link Var} to be bound.
	 * @param updater the {@link Updater}.
	 * @param runUpdaterNow <code>true</code> if the updater is to be triggered now.
	 */
	public static void bind (IVar var, Updater updater, boolean runUpdaterNow)
	{
		// The updater runs before it is registered, so it applies the current state once without a
		// change notification.
		if (runUpdaterNow)
			updater.update();
		
		var.addChangeListener (new ChangeListenerImpl (updater));
	}
	
	/**
	 * Undoes a binding defined by the updater to the specified Var.
	 * @param var the {@link Var} to be unbound.
	 * @param updater the {@link Updater}.
	 */
	public static void unbind (IVar var, Updater updater)
	{
		// Matches are collected first because getChangeListeners may return the live list.
		// Removing while iterating over it would modify it during iteration.
		List<VarChangeListener> removables = MiscUtil.newArrayList();
		
		Iterable<VarChangeListener> listeners = var.getChangeListeners();
		// a Var without listeners returns null
		if (listeners == null)
			return;
		for (VarChangeListener listener : listeners)
		{
			// Every binding of this exact updater instance on the var is removed.
			if (listener instanceof ChangeListenerImpl &&
					((ChangeListenerImpl) listener).updater == updater)
				removables.add (listener);
		}
		
		for (VarChangeListener removable : removables)
			var.removeChangeListener (removable);
	}
	
	/**
	 * Binds the specified Var-typed variables bidirectionally.
	 */
	public static <T> void bind (final Var<T> v1, final Var<T> v2)
	{
		// The first bind runs at once and copies v1 into v2. The second bind then copies an equal
		// value back, which fires nothing, so v1's value wins. Later changes stop after one round
		// trip, because setValue skips equal values.
		bind (v1, new Updater()
		{
			public void update()
			{
				v2.setValue (v1.getValue());
			}
		});
		bind (v2, new Updater()
		{
			public void update()
			{
				v1.setValue (v2.getValue());
			}
		});
	}
	
	/**
	 * Binds the specified IntVar bidirectionally.
	 */
	public static void bind (final IntVar v1, final IntVar v2)
	{
		bind (v1, new Updater()
		{
			public void update()
			{
				v2.setValue (v1.getValue());
			}
		});
		bind (v2, new Updater()
		{
			public void update()
			{
				v1.setValue (v2.getValue());
			}
		});
	}
	
	/**
	 * Executes a runnable with some variables' values being changed; updates are deferred until the
	 * runnable has completely been executed.
	 * The behaviour of this method is special: It triggers updaters but ensures that every
	 * updater is executed at most once.
	 * Call this method for model actions and present the updates in the body.
	 * @param task the changes to be performed.
	 */
	public static void performCollectiveChanges (Runnable task)
	{
		// An enclosing collective change keeps its own list, which comes back afterwards.
		List<Updater> enclosingUpdates = pendingUpdates;
		pendingUpdates = MiscUtil.newArrayList();
		try
		{
			task.run();
			
		} finally
		{
			dbg ("Run updaters after collective changes: {0}", pendingUpdates);
			// pendingUpdates is still set while the loop runs. Changes made by updaters are
			// appended and run in this same loop in FIFO order. An updater that has already run
			// can be queued again. The loop also runs if the task throws.
			while (pendingUpdates.size() > 0)
				pendingUpdates.remove (0).update();
			// From here on, changes fire their updaters immediately again, or are collected for
			// the enclosing collective change.
			pendingUpdates = enclosingUpdates;
		}
	}
	
	/**
	 * Configures a binding between this frame's variables and a modal dialog so that all changes
	 * in between after the dialog appeared and before it has been closed are collectively updated
	 * when the dialog is closing. The given dialog must be modal. 
	 */
	public static void showModalDialogAndPerformCollectiveChanges (final Dialog dialog)
	{
		// A modal setVisible(true) blocks until the dialog closes, so every change made while it
		// is open is collected.
		if (!dialog.isModal())
			throw new IllegalArgumentException ("Dialog must be modal");
		
		//TODO all dialogs might be collected in a dialog pool within Binding
		
		//TODO workaround, register as listener and remove listener when it is no longer needed
		performCollectiveChanges (new Runnable()
		{
			public void run()
			{
				dialog.setVisible (true);
			}
		});
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	// DEBUGGING
	/////////////////////////////////////////////////////////////////////////////////////////////

	private static void dbg (String pattern, Object... args)
	{
		// Boolean.FALSE unboxes to false, so debug logging is always off.
		if (Boolean.FALSE)
			MiscUtil.debug (logger, pattern, args);
	}
	
	/**
	 * Demo: in the collective change, sharedUpdater is bound to both v1 and v2 but runs only once.
	 */
	public static void main (String[] args)
	{
		final Var<String> v1 = Var.create();
		final Var<String> v2 = Var.create();
		Var<String> v3 = Var.create(); //will trigger changes of var 2
		
		Updater sharedUpdater = new Updater() { @Override public void update() { System.err.println ("v1 or v2 updated"); } };
		
		bind (v1, sharedUpdater);
		bind (v2, sharedUpdater);
		
		bind (v1, new Updater() { @Override public void update() { System.err.println ("v1 updated to " + v1.getValue()); } });
		bind (v2, new Updater() { @Override public void update() { System.err.println ("v2 updated to " + v2.getValue()); } });
		bind (v3, new Updater() { @Override public void update() { System.err.println ("v3 updated to " + v3.getValue() + ", will update v2 to \"a\""); v2.setValue ("a"); } });
		
		System.err.println ("===");
		v1.setValue ("b");
		
		System.err.println ("===");
		v2.setValue ("c");
		
		System.err.println ("===");
		// Same value as before, so no listener fires.
		v1.setValue ("b");
		
		System.err.println ("===");
		
		performCollectiveChanges (new Runnable()
		{
			@Override public void run()
			{
				v1.setValue ("d");
				v2.setValue ("e");
			}
		});
		
		System.err.println ("===");
	}
}
