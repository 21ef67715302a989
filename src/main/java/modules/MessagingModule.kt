package modules

import backend.InstanceIdHelper
import clock.ClockSource
import java.util.concurrent.Executor
import threads.ThreadPool
import topics.TopicStore

/** The messaging parts, resolved by NativeBridge variant 3. */
class MessagingModule(
    val executor: Executor,
    val instanceIdHelper: InstanceIdHelper,
    val topicStore: TopicStore,
    val threadPool: ThreadPool,
    val clock: ClockSource,
)
