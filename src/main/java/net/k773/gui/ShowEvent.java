/*
 * Runs named GUI actions whose entries come from the "gui" section of MapConfig as a
 * comma-separated list like "show#menu" or "hide#menu#effects". accept waits until no transition
 * is running, then on the FX thread either calls the script function init with the id (verb
 * "load") or looks up the node with that id and passes it to applyEffects. applyEffects starts the
 * transitions and keeps the node in the shared elems list until a transition ends, and accept
 * polls that list. A hidden node is made invisible when its transition ends, while a shown node
 * becomes visible at once.
 */
package net.k773.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.animation.Transition;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;

import net.k773.MapConfig;
import net.k773.api.API;

public class ShowEvent
{

  /**
   * Nodes with a transition in progress; it is synchronized because accept polls it from other
   * threads while finish handlers on the FX thread remove entries.
   */
  public static List<Node> elems = Collections.synchronizedList(new ArrayList<>());

  public static void accept(String action)
  {
    if (action == null)
    {
      return;
    }
    // Wait until running transitions have finished; on the FX thread, which finishes them, the
    // action is dropped instead, as Actions.action does
    while (!elems.isEmpty())
    {
      if (Platform.isFxApplicationThread())
      {
        return;
      }
      Thread.onSpinWait();
    }
    BridgeFX.runAndWait(new Runnable()
    {
      @Override
      public void run()
      {
        String data = MapConfig.get("gui", action, action);

        for (String d : data.split(","))
        {
          // For example "hide#menu#x:300:0:1" gives the verb, the node id and an optional effects
          // field.
          String[] v = d.split("#");
          // Entries without an id are ignored.
          if (v.length < 2)
          {
            continue;
          }

          try
          {
            if (v[0].equals("load"))
            {
              API.eval0("init('" + v[1] + "');", Gui.engine);
            }
            else
            {

              Node node = BridgeFX.getStage().getScene().lookup("#" + v[1]);

              if (node != null)
              {

                // "show" forces false and "hide" forces true, while any other verb, such as
                // toggle, hides a visible node and shows a hidden one.
                boolean hide = v[0].equals("show") ? false : v[0].equals("hide") ? true : node.isVisible();

                boolean toggle = v[0].equals("toggle");

                // Without a third field no effects are given, so only visibility changes.
                String effects = v.length == 3 ? v[2] : (!toggle && hide ? "" : "");

                applyEffects(node, effects, hide, toggle);
              }
            }
          }
          catch (Exception e)
          {
            // A failing entry, such as one with an unparsable number, is skipped and the remaining
            // entries still run.
            continue;
          }
        }
      }
    });
  }

  /**
   * Effects are separated by ";", and each is "name:duration:from:to" or, with six fields,
   * "name:duration:x1:y1:x2:y2". When a toggle hides, the start and end values are swapped, so
   * values 0 and 1 run from 1 to 0 and the show animation plays backwards.
   */
  public static void applyEffects(final Node node, String effects, final boolean hide, final boolean toggle)
  {
    if (effects == null)
    {
      return;
    }

    // Hiding a node that is already hidden, or showing a visible one, does nothing, so it does not
    // restart the animation.
    if (hide && !node.isVisible())
    {
      return;
    }

    if (!hide && node.isVisible())
    {
      return;
    }

    // Nothing is done while any ancestor is hidden
    Node parent = node;
    // Climbs until it reaches a hidden ancestor or passes the root, so a non-null parent
    // afterwards means some ancestor is hidden.
    do
    {
      parent = parent.getParent();
      if (parent == null)
      {
        break;
      }
    }
    while (parent.isVisible());

    if (parent != null)
    {
      return;
    }

    for (String effect : effects.split(";"))
    {
      String[] data = effect.split(":");

      Transition transition = null;

      if (data.length == 4)
      {
        int dur = Integer.parseInt(data[1]);
        double d1 = Double.parseDouble(data[toggle && hide ? 3 : 2]);
        double d2 = Double.parseDouble(data[toggle && hide ? 2 : 3]);
        if (data[0].equals(""))
        {
          transition = API.get().fade(node, 0, dur, d1, d2);
        }
        if (data[0].equals(""))
        {
          transition = API.get().scale(node, 0, dur, d1, d2);
        }
        if (data[0].equals(""))
        {
          transition = API.get().rotate(node, 0, dur, d1, d2);
        }
      }

      if (data.length == 6)
      {
        if (data[0].equals(""))
        {
          // Moves from the point (2,3) to (4,5), or the reverse when a toggle hides.
          transition = API.get().translate(node, 0, Integer.parseInt(data[1]), Double.parseDouble(data[toggle && hide ? 4 : 2]), Double.parseDouble(data[toggle && hide ? 5
                                                                                                                                                               : 3]), Double.parseDouble(data[toggle && hide ? 2 : 4]),
                                           Double.parseDouble(data[toggle && hide ? 3 : 5]));
        }
      }

      if (transition != null)
      {
        // A node with several effects is listed once, and the first transition to finish removes
        // it.
        if (!elems.contains(node))
        {
          elems.add(node);
        }

        transition.setAutoReverse(true);
        transition.play();
        // The hide takes effect here, so the node stays visible while it animates out.
        transition.setOnFinished(new EventHandler<ActionEvent>()
        {
          @Override
          public void handle(ActionEvent e)
          {
            if (hide)
            {
              node.setVisible(false);
            }
            elems.remove(node);
          }
        });
      }
    }

    // Showing makes the node visible at once so that the incoming animation can be seen.
    if (!hide)
    {
      node.setVisible(true);
    }
  }

}
