/*
 * Declares the operations a QueryStep plan node must provide. These are rewriting a node list,
 * matching a left and right PlanRow by index, and checking, applying or collecting against
 * string-keyed maps of sources and indexes. It also provides a display and key name, reset, a
 * batch-size setter and hasMore.
 */
package WelbeLor;

import java.util.Hashtable;
import java.util.List;

interface QueryStep extends PlanNode {
   List<PlanNode> rewrite(List<PlanNode> nodes);

   JoinMatch lookup(PlanRow left, PlanRow right, int index) throws Exception;

   String getDisplayName();

   String getKeyName();

   boolean isSatisfied(Hashtable<String, PlanSource> sources, Hashtable<String, PlanIndex<IndexKey, PlanRow>> indexes);

   void apply(PlanRow row, int index, Hashtable<String, PlanSource> sources, Hashtable<String, PlanIndex<IndexKey, PlanRow>> indexes) throws Exception;

   List<PlanRow> collect(PlanScan scan, int index, Hashtable<String, PlanSource> sources, Hashtable<String, PlanIndex<IndexKey, PlanRow>> indexes) throws Exception;

   void reset();

   void setBatchSize(int batchSize);

   boolean hasMore();
}
